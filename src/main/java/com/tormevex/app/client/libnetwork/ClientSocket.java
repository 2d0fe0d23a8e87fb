/*
 * Keeps one TCP connection to a server and exchanges length-prefixed frames with it for a React
 * Native caller. connect drops any earlier InnerSocket, builds a new one and starts a thread named
 * ClientSocket, which opens the connection and then loops reading into a NetBuffer. Each complete
 * incoming frame becomes a WritableArray that is handed to the ISocketListener on that reading
 * thread. pkg_sender writes outgoing frames on the caller's thread through the same Socket. Both
 * threads share the socket field, and doDisconnect on either side closes it and sets it to null,
 * after which the reading loop ends.
 */
package com.tormevex.app.client.libnetwork;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.crypto.IllegalBlockSizeException;

public class ClientSocket {


    /**
     * Called on the reading thread once per complete frame; the array holds the flag, then the
     * three 16-bit header fields, then the payload bytes.
     */
    public interface ISocketListener {
        void onSocketData(WritableArray data);
    }


    /**
     * Pushed as the first element of every array the listener receives.
     */
    private int flag = 0;

    public ClientSocket(int flag) {
        this.flag = flag;
    }

    class NetData {
        WritableArray data;

        int proto_id;
        int uuid;

        int state;

    }

    /**
     * Closes and drops the current InnerSocket whether or not it ever connected; returns 1 in
     * every case, including when there is no socket.
     */
    public int disconnect() {


        if (socket != null) {

            if (socket.isConnected()) {
                socket.doDisconnect();
                socket = null;
            } else {

                socket.doDisconnect();
                socket = null;
            }
        }

        return 1;
    }

    /**
     * Returns 1 as soon as the reading thread has started, before the TCP connect itself, which
     * runs on that thread with a 5000 ms timeout; a failed connect only shows up later as
     * is_connected returning 0.
     */
    public int connect(String host, int port, ISocketListener listener) {
        disconnect();

        socket = new InnerSocket(this, listener);

        if (!socket.connect(host, port)) {
            socket = null;
            return 0;
        }

        return 1;
    }

    /**
     * Gives 1 only while an InnerSocket exists and its Socket reports connected, so right after
     * connect it can still be 0.
     */
    public int is_connected() {

        if (socket != null && socket.isConnected()) {
            return 1;
        }

        return 0;
    }

    public int pkg_sender(ReadableArray proto_data, int uuid, int proto_id) {
        if (socket == null) return 0;
        return socket.pkg_sender(proto_data, uuid, proto_id);
    }

    /**
     * Growable byte buffer: bytes from iStart up to iWrited have been received but not yet parsed;
     * reads append at iWrited and parsing advances iStart.
     */
    class NetBuffer {
        public byte[] bytes = new byte[1024];

        public int iStart = 0;
        public int iWrited = 0;


        /**
         * Index is relative to iStart, and the byte is signed, so values 0x80 to 0xFF come out
         * negative.
         */
        public byte getByte(int index) {
            return bytes[iStart + index];
        }

        /**
         * Big-endian unsigned 16-bit value read relative to iStart, range 0 to 65535; bytes 0x01
         * 0x02 give 258.
         */
        public int getShort(int index) {
            return ((bytes[iStart + index] & 0xff) << 8) +
                    (bytes[iStart + index + 1] & 0xff);
        }

        /**
         * Once everything written has been consumed, both positions go back to 0, so the array is
         * reused from its start.
         */
        public void setReaded(int count) {
            if (iStart + count > iWrited) throw new IllegalArgumentException("iStart + count > iWrited");
            iStart += count;
            if (availableRead() <= 0) {
                iStart = 0;
                iWrited = 0;
            }
        }

        // grows the buffer so that len more bytes fit after the already written data
        public void checkBytesCapability(int len) {
            // The copy keeps indices 0 to iWrited, including parsed bytes before iStart, so iStart
            // stays valid; with 1024 bytes and iWrited 1020, asking for 10 gives a 1030-byte
            // array.
            if (bytes.length < iWrited + len) {
                byte[] ret = new byte[iWrited + len];
                for (int i = 0; i < iWrited; ++i) {
                    ret[i] = bytes[i];
                }
                bytes = ret;
            }
        }

        public int availableWrite() {
            return bytes.length - iWrited;
        }

        public int availableRead() {
            return iWrited - iStart;
        }

        /**
         * Reads at most the free space after iWrited in one call and returns the InputStream.read
         * count, which is -1 at end of stream.
         */
        public int write(Socket socket) throws Exception {
            InputStream reader = socket.getInputStream();
            int ret = reader.read(bytes, iWrited, availableWrite());
            iWrited += ret;
            return ret;
        }
    }

    private InnerSocket socket;

    class InnerSocket implements Runnable {
        private final static int MAX_PACK_LEN = 0x00ffffff;
        private final static int SLEEP_TICK = 100;

        private String host;
        private int port;

        private Socket socket;

        private ISocketListener listener;

        private ClientSocket context;

        public InnerSocket(ClientSocket ctx, ISocketListener li) {
            context = ctx;

            listener = li;
        }


        /**
         * Only stores the address and starts the thread; returns false without doing anything when
         * this instance already holds a Socket.
         */
        public boolean connect(String host, int port) {
            boolean ret = false;
            if (socket == null) {
                this.host = host;
                this.port = port;

                try {
                    socket = new Socket();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ret;
                }

                try {

                    Thread t = new Thread(this, "ClientSocket");
                    t.start();

                    ret = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        @Override
        public void run() {
            try {
                InetAddress netAddr = InetAddress.getByName(host);
                SocketAddress addr = new InetSocketAddress(netAddr, port);

                // On failure the socket is closed and the thread ends without notifying the
                // listener.
                socket.connect(addr, 5000);

            } catch (java.lang.Exception e) {
                e.printStackTrace();
                doDisconnect();
                return;
            }

            // Frame layout: bytes 0-1 are a big-endian length counting everything after them,
            // bytes 2-7 are three 16-bit fields, then comes the payload.
            NetBuffer bytes = new NetBuffer();
            try {
                while (isConnected() && !socket.isInputShutdown()) {

                    InputStream reader = socket.getInputStream();
                    int iAvailable = reader.available();
                    if (iAvailable <= 0) {
                        // nothing waiting: block for the next bytes, so that a close by the server
                        // (read answers -1) ends the loop
                        iAvailable = 1;
                    }

                    bytes.checkBytesCapability(iAvailable);
                    int count = bytes.write(socket);

                    // -1 means the peer closed its end.
                    if (count < 0) {
                        break;
                    }
                    if (count <= 0) {
                        Thread.sleep(SLEEP_TICK);
                        continue;
                    }

                    // Eight bytes is the smallest header that can be parsed; several frames from
                    // one read are handled one after another.
                    while (bytes.availableRead() >= 8) {

                        int orgdata_len = bytes.getShort(0);
                        if (orgdata_len > MAX_PACK_LEN || orgdata_len < 0) {
                            throw new IllegalBlockSizeException("package content too large:" + orgdata_len);
                        }

                        // Waits for more data until the whole frame is buffered; a length of 10
                        // needs 12 buffered bytes, and its payload is bytes 8 to 11, four bytes.
                        if (bytes.availableRead() - 2 < orgdata_len) {
                            break;
                        }

                        WritableArray content = Arguments.createArray();
                        content.pushInt(context.flag);
                        content.pushInt(bytes.getShort(2));

                        content.pushInt(bytes.getShort(4));

                        content.pushInt(bytes.getShort(6));

                        // Payload bytes are pushed one per element as signed values.
                        for (int i = 8; i < orgdata_len + 2; ++i) {
                            content.pushInt(bytes.getByte(i));
                        }

                        listener.onSocketData(content);

                        // Consumes exactly this frame, two length bytes plus its length, which
                        // leaves any following frame at iStart.
                        bytes.setReaded(orgdata_len + 2);
                    }

                    Thread.sleep(SLEEP_TICK);
                }

            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            doDisconnect();
        }

        /**
         * Socket.isConnected stays true after a close, so this turns false only once doDisconnect
         * has set the field to null.
         */
        public boolean isConnected() {
            boolean ret = false;
            if (socket != null) {
                try {
                    ret = socket.isConnected();
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }

        private void doDisconnect() {
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Writes one frame: a 2-byte big-endian length equal to the element count plus 4, then the
         * low 16 bits of uuid and of proto_id, then each element. Returns 1 on success; on a write
         * error it closes the socket and returns 0.
         */
        public int pkg_sender(ReadableArray proto_data, int uuid, int proto_id) {
            int ret = 0;

            if (isConnected()) {
                int data_len = proto_data.size();
                int pkg_len = data_len + 4;

                try {
                    OutputStream writer = socket.getOutputStream();
                    writer.write((pkg_len >> 8) & 0xff);
                    writer.write(pkg_len & 0xff);

                    writer.write((uuid >> 8) & 0xff);
                    writer.write(uuid & 0xff);

                    writer.write((proto_id >> 8) & 0xff);
                    writer.write(proto_id & 0xff);

                    for (int i = 0; i < data_len; ++i) {
                        int dat = proto_data.getInt(i);
                        // OutputStream.write keeps only the low 8 bits, so 256 is sent as 0 and -1
                        // as 0xFF.
                        writer.write(dat);

                    }

                    writer.flush();
                    ret = 1;
                } catch (java.lang.Exception e) {
                    e.printStackTrace();
                    doDisconnect();
                }
            }
            return ret;
        }


    }
}
