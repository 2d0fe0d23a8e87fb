/*
 * Stamps a channel id and a sub-channel id into an APK file so each copy of the package carries
 * its own distribution ids. writeIdInfoToApk first tries the Walle ChannelWriter, which needs a v2
 * signing block. On SignatureNotFoundException it falls back to adding an id file and a block of
 * random bytes into the archive's META-INF folder. The id string is built by getChannelInfoStr
 * from the ChannelUtils signature, and the random bytes come from createRandomData. formatFileSize
 * is an independent size formatter.
 */
package com.tormevex.app.client.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.walle.ChannelWriter;
import com.meituan.android.walle.SignatureNotFoundException;
import com.tormevex.app.client.MainApplication;
import com.tormevex.app.client.utils.FileUtils;
import com.tormevex.app.client.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 分包
 */

public class IdWritesUtilsVVAndroid {
    public static final String TAG = ChannelUtils.TAG;

    /**
     * 创建N个垃圾文件
     */
    private static ArrayList<File> createRedundancyFile(String contentPath){
        // Makes three files with random long names in contentPath, each holding random text. A
        // file whose creation or write fails is skipped silently, so the list can hold fewer than
        // three.
        ArrayList<File> listFile = new ArrayList<File>();

        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            File randomFile = new File(contentPath, random.nextLong() + ".txt");
            try {
                if (randomFile.exists() || randomFile.createNewFile()) {
                    FileUtils.writeFileUTF8(randomFile, random.nextLong() + contentPath + random.nextDouble(),false);
                    listFile.add(randomFile);
                }
            } catch (IOException e) {

            }
        }

        return  listFile;
    }
    /**
     * 创建随机数
     */
    private static byte[] createRandomData(int bytesNum){
        byte[] saveBytes = new byte[bytesNum];
        // Fills whole 8-byte blocks from the bit pattern of a random double, low byte first, then
        // fills any remainder from one more double. For 10 bytes, indices 0 to 7 come from the
        // first double and indices 8 and 9 from the low two bytes of a second.
        int writeTimes = bytesNum / 8;
        for (int i = 0; i < writeTimes; i++) {
            long data = Double.doubleToLongBits(Math.random());
            int j = i * 8;
            saveBytes[j] = (byte) (data & 0XFF);
            saveBytes[j + 1] = (byte) ((data >> 8) & 0XFF);
            saveBytes[j + 2] = (byte) ((data >> 16) & 0XFF);
            saveBytes[j + 3] = (byte) ((data >> 24) & 0XFF);
            saveBytes[j + 4] = (byte) ((data >> 32) & 0XFF);
            saveBytes[j + 5] = (byte) ((data >> 40) & 0XFF);
            saveBytes[j + 6] = (byte) ((data >> 48) & 0XFF);
            saveBytes[j + 7] = (byte) ((data >> 56) & 0XFF);
        }

        int leftBytes = bytesNum % 8;
        if (leftBytes > 0) {
            long data = Double.doubleToLongBits(Math.random());
            for (int i = 0; i < leftBytes; i++) {
                saveBytes[bytesNum - leftBytes+i] = (byte) ((data >> (i*8)) & 0XFF);

            }
        }

        return saveBytes;
    }
    /**
     * 写入随机数据到随机文件
     */
    private static boolean createRandomFile(File randomFile,int bytesNum){
        // Returns false rather than throwing when generating or writing the data fails.
        boolean isSuccess = false;
        try {
            byte[] saveBytes = createRandomData(bytesNum);
            FileUtils.writeFile(randomFile, saveBytes,false);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }



    /**
     * 创建ID信息文件
     * @param contentPath  文件夹目录
     * @param mcId  渠道id
     * @param scId  子渠道id
     */
    private static File createIdFile(String contentPath,String mcId, String scId)    throws  Exception{
        Random ran = new Random();
        // The file name itself is the channel info string, and the content is just the two ids
        // around a random double. The File is returned whether or not it could be created.
        File idFile = new File(contentPath, getChannelInfoStr(mcId,scId));

        if (idFile.exists() || idFile.createNewFile()) {
            FileUtils.writeFileUTF8(idFile, mcId + ran.nextDouble()+scId,false);
        }

        return  idFile;
    }

    private static String getChannelInfoStr(String mcId,String scId){
        // Builds, for example, "mcId=a;scId=b;sign=" followed by the ChannelUtils signature for
        // the pair. This exact text is what both the v2 and v1 paths store.
        String sign  = ChannelUtils.getChannelInfoSign(mcId,scId);
        LogUtils.i(TAG,"sign:"+sign);
        return  "mcId=" + mcId + ";scId=" + scId + ";sign=" + sign;
    }



    public static void main(String args[]){

        // Times one signature computation and logs the elapsed time as a quick manual check.
        TimeTotalUtils timeTotalUtils = new TimeTotalUtils();
        timeTotalUtils.start("MD5Util");
        LogUtils.i(TAG,ChannelUtils.getChannelInfoSign("sadsa","dfggdf"));
        timeTotalUtils.end("MD5Util");
        LogUtils.i(TAG,timeTotalUtils.getTotalTimeDesc("MD5Util"));
    }

    public static String formatFileSize(long fileLength){

        // Picks the largest binary unit below the length and keeps two decimals. For example, 1536
        // gives "1.50KB", 512 gives "512.00B", and zero or a negative length gives "0.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSize = "0.00B";
        if (fileLength <=0 ) {
            return fileSize;
        }
        if (fileLength < 1024) {
            fileSize = df.format((double) fileLength) + "B";
        } else if (fileLength < 1048576) {
            fileSize = df.format((double) fileLength / 1024) + "KB";
        } else if (fileLength < 1073741824) {
            fileSize = df.format((double) fileLength / 1048576) + "MB";
        } else {
            fileSize = df.format((double) fileLength / 1073741824) + "GB";
        }

        return fileSize;
    }

    /**
     * 写入ID信息到apk
     * 对于v2版apk,采用WalleChannel,
     *
     *
     * 对于v1版apk,则将ID信息文件写入META-INF
     */
    public static boolean writeIdInfoToApk(File apk, String mcId, String scId){
        //直接采用Walle来写入渠道信息

        LogUtils.i(TAG,"========开始写入分包信息到apk=======");
        // Returns true only when one of the two write paths completes. The apk's directory must be
        // writable, since the v1 path places temporary files beside it.
        LogUtils.i(TAG,"apk:"+(null == apk ? null : apk.getAbsolutePath()));
        LogUtils.i(TAG,"分包信息   mcId:"+mcId+" scId:"+scId);

        boolean isAddSuccess = false;

        Random ran = new Random();
        //generate redundancy data
        int redundancySize =  (128+ran.nextInt(1024))*1024;
        byte[] redundancyData = createRandomData(redundancySize);

        try {
            LogUtils.i(TAG,"尝试使用v2方式写入分包信息");

            //v2签名则直接调用
            Map<String,String> redundancyInfo = new HashMap<>();
            // On the v2 path the random bytes travel as an extra map entry, which ChannelWriter
            // stores next to the channel string.
            redundancyInfo.put("redundancyInfo",new String(redundancyData));
            ChannelWriter.put(apk, getChannelInfoStr(mcId,scId), redundancyInfo);

            LogUtils.i(TAG,"写入分包信息成功   apk签名方式:v2");

            isAddSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            isAddSuccess = false;
        } catch (SignatureNotFoundException e) {
            LogUtils.i(TAG,"apk是v1签名,尝试往META-INF写入分包信息");

            //此时必定是v1签名
            File redundancyFile = new File(apk.getParent(),apk.getName()+"_tmp");
            try {

                //写入冗余文件
                FileUtils.writeFile(redundancyFile,redundancyData,false);

                File idFile = createIdFile(apk.getParent(),mcId,scId);

                ArrayList<File> listFiles = new ArrayList<>();
                listFiles.add(idFile);
                listFiles.add(redundancyFile);

                try {
                    isAddSuccess =  Zip4jUtils.AddFilesToFolderInZip(apk, "META-INF", listFiles);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    isAddSuccess = false;
                    // On a zip failure both temporary files are deleted before returning false.
                    idFile.delete();
                    redundancyFile.delete();
                    return false;
                }

                try {
                    //删除创建的文件
                    for(File file:listFiles){
                        file.delete();
                    }
                }catch (Exception e2){
                    LogUtils.i(TAG,"分包:删除冗余的文件失败!  scId:"+scId);
                }
            } catch (Exception e1) {
                // A failure before the zip step returns false, since isAddSuccess has not been set
                // yet.
                e1.printStackTrace();

                return  isAddSuccess;
            }

            LogUtils.i(TAG,"apk:"+(null == apk ? null : apk.getAbsolutePath())+" mcId:"+mcId+" scId:"+scId+" 分包结果:"+isAddSuccess) ;
        }

        return  isAddSuccess;
    }


    /**
     * Treats the archive as installable when the package manager can parse it. With no application
     * context it reports true without checking.
     */
    private static boolean isApkCanInstall(String apkPath) {
        boolean result = true;
        try {
            PackageInfo pinfo = null;
            if (MainApplication.getContext() != null) {
                PackageManager pm = MainApplication.getContext().getPackageManager();
                pinfo = pm.getPackageArchiveInfo(apkPath,
                        PackageManager.GET_ACTIVITIES);
                result = (pinfo != null);
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

}
