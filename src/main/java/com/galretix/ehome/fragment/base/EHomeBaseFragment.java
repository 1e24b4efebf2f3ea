/*
 * Abstract layer over BaseFragment that declares no members of its own.
 */
package com.galretix.ehome.fragment.base;

import com.ehome.baselibrary.baseui.BaseFragment;

public abstract class EHomeBaseFragment extends BaseFragment {
}
