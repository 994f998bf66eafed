/*
 * Stand-in, for Robolectric only: a shadow of org.lsposed.hiddenapibypass.HiddenApiBypass.
 * The real class needs Android's ART runtime and its static initializer throws on the JVM, where
 * there is no hidden-API restriction to lift; this shadow lets ToastUtil.hookToast run there.
 * A device uses the real library. Registered in src/test/resources/robolectric.properties.
 */
package com.wh.authsdk.stubs;

import org.lsposed.hiddenapibypass.HiddenApiBypass;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HiddenApiBypass.class)
public class ShadowHiddenApiBypass {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        // Always true with no exemption set; the library reports whether it set them.
        return true;
    }
}
