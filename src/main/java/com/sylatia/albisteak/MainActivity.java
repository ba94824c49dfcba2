/*
 * A final activity with no members of its own; its behavior comes from BaseActivity.
 */
package com.sylatia.albisteak;

import base.BaseActivity;

public final class MainActivity extends BaseActivity {
}
