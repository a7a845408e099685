package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.d.d;
import com.scwang.smartrefresh.layout.d.e;

/**
 * Every callback is declared twice, once per footer parameter type, so an implementer must handle
 * both overloads.
 */
public interface OnMultiPurposeListener extends d, e {

    void a(com.scwang.smartrefresh.layout.a.f footer, float percent, int offset, int height, int extendHeight);

    void a(g footer, float percent, int offset, int height, int extendHeight);

    void a(com.scwang.smartrefresh.layout.a.f footer, int height, int extendHeight);

    void a(g footer, int height, int extendHeight);

    void b(com.scwang.smartrefresh.layout.a.f footer, int height, int extendHeight);

    void b(g footer, int height, int extendHeight);

    void b(com.scwang.smartrefresh.layout.a.f footer, float percent, int offset, int height, int extendHeight);

    void b(g footer, float percent, int offset, int height, int extendHeight);

    void a(com.scwang.smartrefresh.layout.a.f footer, boolean success);

    void a(g footer, boolean success);

}
