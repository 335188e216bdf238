package com.zenlano.core.dagger;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

/**
 * An activity that injects the support fragments it hosts.
 */
public interface HasSupportFragmentInjector
{
	AndroidInjector<Fragment> supportFragmentInjector();
}
