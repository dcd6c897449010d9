// Stand-in for the FragmentBackHandler library (com.github.ikidou), which is not served:
// the one interface the app implements.
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
