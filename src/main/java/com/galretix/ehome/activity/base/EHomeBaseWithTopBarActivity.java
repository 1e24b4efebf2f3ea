/*
 * Adds a protected NormalTopbar that xUtils injects from the view with id topbar in the subclass
 * layout.
 */
package com.galretix.ehome.activity.base;

import com.galretix.ehome.R;
import com.galretix.ehome.view.NormalTopbar;

import org.xutils.view.annotation.ViewInject;

public abstract class EHomeBaseWithTopBarActivity extends EHomeBaseActivity {


    @ViewInject(R.id.topbar)
    protected NormalTopbar topbar;

}
