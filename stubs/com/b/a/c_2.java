// Stand-in for the runtime-permission helper's callback (obfuscated com.b.a.c, not served by any
// registry): a() when every asked permission is granted, a(permission) with the first one denied.
package com.b.a;

public interface c_2 {

    void a();

    void a(String permission);
}
