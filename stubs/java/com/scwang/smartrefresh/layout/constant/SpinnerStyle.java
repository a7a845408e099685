// Stand-in for SmartRefreshLayout 1.0.x's SpinnerStyle (com.scwang.smartrefresh.layout.constant); this stand-in
// moves every header and footer with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, FixedBehind
}
