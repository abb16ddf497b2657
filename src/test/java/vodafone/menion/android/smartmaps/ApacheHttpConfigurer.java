package vodafone.menion.android.smartmaps;

import org.robolectric.annotation.Config;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's set-up (named in META-INF/services): the app's org.apache.http classes all come from httpclient, which
 * the pom puts before android-all. Else the few that android-all carries too (its legacy SSLSocketFactory) are taken
 * from there, and an https request fails with an IncompatibleClassChangeError instead of connecting.
 */
public class ApacheHttpConfigurer extends AndroidConfigurer {

	public ApacheHttpConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void withConfig(InstrumentationConfiguration.Builder builder, Config config) {
		super.withConfig(builder, config);
		builder.doNotAcquirePackage("org.apache.http.");
	}
}
