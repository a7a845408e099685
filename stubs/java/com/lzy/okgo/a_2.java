// Stand-in for OkGo 2.x under its shrunk class name `com.lzy.okgo.a` (written `a_2` in this tree); the static
// get/post members it is called by are inherited from OkGo.
package com.lzy.okgo;

public class a_2 extends OkGo {

    protected a_2() {
    }
}
