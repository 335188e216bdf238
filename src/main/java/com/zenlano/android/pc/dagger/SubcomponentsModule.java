package com.zenlano.android.pc.dagger;

import com.zenlano.android.communications.dagger.NetworkSubComponent;

import dagger.Module;

/**
 * Declares the application component's subcomponents.
 */
@Module(subcomponents = NetworkSubComponent.class)
public abstract class SubcomponentsModule
{
}
