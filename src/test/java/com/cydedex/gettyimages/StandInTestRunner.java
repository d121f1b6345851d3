package com.cydedex.gettyimages;

import com.cydedex.standin.StandInServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a test under Robolectric against the stand-in server: the server starts once per JVM, before any app class
 * loads, and the app's base URLs point at it through the standin.address setting that start() sets. Each test starts with an empty
 * default EventBus, as a freshly started app has: the app registers its services on it when it starts.
 */
public class StandInTestRunner extends RobolectricTestRunner {

    public StandInTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Retrofit and OkHttp pick their Android platform (callbacks on the main looper) by this property, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        StandInServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // One server for the whole JVM, shared by the tests and the app inside the sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.cydedex.standin")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field defaultInstance = sandbox.bootstrappedClass(org.greenrobot.eventbus.EventBus.class)
                .getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        // Each app start hands the Facebook SDK's install ping to its executor, where it waits for good on the
        // advertising-id service (Robolectric binds it with no binder). That executor is by default AsyncTask's pool,
        // which outlives the test: after some 25 tests the waiting pings fill it and the app's own AsyncTasks (the
        // download's file write) never run. Each test gets fresh threads for the SDK, as a new app process has.
        sandbox.bootstrappedClass(com.facebook.FacebookSdk.class).getMethod("setExecutor", Executor.class)
                .invoke(null, Executors.newCachedThreadPool());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
