package com.zalnodex.nextplus;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Host code: a device installs each program as its own package. Robolectric's build-system config
 * names one resource apk, the news app's; for a test that names Next Plus's manifest
 * (@Config(manifest = "nextplus/AndroidManifest.xml")) this runner installs the package built from
 * that manifest beside it (scripts/prepare-android.sh), so its launcher, activities, filters and
 * receivers are Next Plus's own. And each program runs in a process of its own: Next Plus's tests get
 * a sandbox (class loader, so static state) apart from the news app's.
 */
public class NextPlusTestRunner extends RobolectricTestRunner {

    public NextPlusTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The runner itself is never loaded in a sandbox; naming it only makes this configuration
        // (the sandbox's key) differ from the news app's.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(NextPlusTestRunner.class).build();
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        ManifestFactory base = super.getManifestFactory(config);
        return c -> {
            ManifestIdentifier id = base.identify(c);
            Path apk = id.getManifestFile().resolveSibling("resources.ap_");
            return Files.exists(apk) ? new ManifestIdentifier(id.getPackageName(), id.getManifestFile(),
                    null, null, null, apk) : id;
        };
    }
}
