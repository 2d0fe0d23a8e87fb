// Stand-in for the ZMCert SDK's result callback, as ZMCertModule implements it.
package com.zmxy;

public interface ZMCertificationListener {

    void onFinish(boolean cancelled, boolean isPassed, int error);
}
