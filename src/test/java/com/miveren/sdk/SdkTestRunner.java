package com.miveren.sdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for every test class: the Apache HttpClient classes are loaded from the
 * httpclient jar, not from android-all's old copies (https through DefaultHttpClient needs it),
 * and the stand-in server stays outside the sandbox, so one instance serves every test class.
 */
public class SdkTestRunner extends RobolectricTestRunner {

	public SdkTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("com.miveren.stubs.").build();
	}
}
