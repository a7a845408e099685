// Stand-in for SmartRefreshLayout 1.0.x's RefreshHeader under its shrunk name `a.g` (the type listeners see);
// api.RefreshHeader extends it.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshInternal;

public interface g extends RefreshInternal {
}
