/*
 * Contract of configuration calls a flash animation view offers: directory, animation and file
 * names, loop count, per-entry x/y scale, a setup step and an index stop.
 */
package com.tormevex.app.client.flash.component;

import java.util.ArrayList;

public interface IFlashView {

    void setFlashDir(String dir);//节点文件所在路径

    void setAnimName(ArrayList<String> animNames);

    void setFlashName(ArrayList<String> names);

    void setLoopTimes(int times);

    void setExtraScale(float[] scalex, float[] scaley);

    void reactPropSetup();  //创建播放后react的属性设定

    void stopWithIndex(int index);  //传index，使指定节点停下来

}
