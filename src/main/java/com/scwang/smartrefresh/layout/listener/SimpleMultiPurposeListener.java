package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 刷新全生命周期监听的空实现
 */
public class SimpleMultiPurposeListener implements OnMultiPurposeListener {

    /**
     * All methods are empty, so a subclass overrides only the callbacks it needs and ignores the
     * rest.
     */
    @Override
    public void a(com.scwang.smartrefresh.layout.a.f footer, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.f footer, int height, int extendHeight) {

    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.f footer, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void a(com.scwang.smartrefresh.layout.a.f footer, boolean success) {

    }

    @Override
    public void b(com.scwang.smartrefresh.layout.a.f footer, int height, int extendHeight) {

    }

    @Override
    public void a(g footer, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void a(g footer, int height, int extendHeight) {

    }

    @Override
    public void b(g footer, float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void a(g footer, boolean success) {

    }

    @Override
    public void b(g footer, int height, int extendHeight) {

    }

    @Override
    public void a_(RefreshLayout layout) {
    }

    @Override
    public void a(RefreshLayout layout) {

    }

    /**
     * State changes are ignored as well, so a subclass gets no default reaction to the move from
     * oldState to newState.
     */
    @Override
    public void a(RefreshLayout layout, com.scwang.smartrefresh.layout.b.b oldState, com.scwang.smartrefresh.layout.b.b newState) {

    }

}
