/*
 * Binds the one native function HwCommEncryptBuffer from the hwimagedata library through JNA; it
 * is loaded into INSTANCE when the interface is first initialized.
 */
package cn.com.eldador.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

public interface CommImageDataInterface extends Library {
    String JNA_LIBRARY_NAME = "hwimagedata";
    CommImageDataInterface INSTANCE = Native.loadLibrary(CommImageDataInterface.JNA_LIBRARY_NAME, CommImageDataInterface.class);

    Pointer HwCommEncryptBuffer(ByteByReference buf, int bufLen, int type);
}
