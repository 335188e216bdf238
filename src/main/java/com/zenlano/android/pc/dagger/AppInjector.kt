/*
 * Builds the Dagger application graph and injects PCApplication. It then registers activity
 * callbacks so that each created activity implementing Injectable gets injected. FragmentActivity
 * subclasses that also implement HasSupportFragmentInjector get a fragment callback that injects
 * Injectable fragments when they are created. init has to run before any activity is created, or
 * that activity's injection is missed.
 */
package com.zenlano.android.pc.dagger

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zenlano.android.pc.ui.PCApplication
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.core.dagger.Injectable
import com.zenlano.interfaces.IApplication
import com.zenlano.interfaces.ISchema
import dagger.android.AndroidInjection
import dagger.android.support.AndroidSupportInjection

object AppInjector {
    fun init(pcApplication: PCApplication, path: String, password: String, schema: ISchema, app: IApplication) {
        // PCApplication is both bound as an instance and handed to PCAppModule. inject then fills
        // PCApplication's @Inject members.
        DaggerPCAppComponent.builder()
            .pcApplication(pcApplication)
            .pcAppModule(PCAppModule(pcApplication))
            .build()
            .inject(pcApplication)

        pcApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // This callback is dispatched from inside Activity.onCreate's super call, so injected
            // fields are usable once super.onCreate returns.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                handleActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    private fun handleActivity(activity: Activity) {
        if (activity is Injectable) {
            AndroidInjection.inject(activity)
        }

        // Both checks must hold. A new fragment callback is registered for each such activity.
        if (activity is FragmentActivity && activity is HasSupportFragmentInjector) {
            // The true flag makes the callback fire for fragments nested inside this manager's
            // fragments as well.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentCreated(fragmentManager: FragmentManager, fragment: Fragment, savedInstanceState: Bundle?) {
                    // Fragments that are not Injectable are created without injection.
                    if (fragment is Injectable) {
                        AndroidSupportInjection.inject(fragment)
                    }
                }
            }, true)
        }
    }
}
