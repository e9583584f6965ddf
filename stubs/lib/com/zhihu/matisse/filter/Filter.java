// Stand-in for Matisse (see Matisse.java): a rule a picked item must meet; the system picker the
// stand-in opens applies none.
package com.zhihu.matisse.filter;

public abstract class Filter {
    public static final int K = 1024;
}
