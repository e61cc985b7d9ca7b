// Starts the app here: MainActivity under Robolectric (the device's stand-in) against the cert
// server stand-in, and runs the page's certificate check for one id (-Did=..., A123456789 when not
// given) as a user would, printing each dialog, the SMS and what the page hears.
// Run: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
package certserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        String id = System.getProperty("id", "A123456789");
        CertServer server = new CertServer();
        System.out.println("cert server: " + server.start());
        AppHost host = new AppHost();
        System.out.println("page: " + host.page());
        host.open("happylending://check?id=" + id + "&callback=onCert");
        System.out.println("dialog: " + shadowOf(host.dialog()).getTitle() + ": " + shadowOf(host.dialog()).getMessage());
        host.press(DialogInterface.BUTTON_POSITIVE);
        host.reissue(true);
        String start = host.page();
        host.enterOtp(server.sms.get(id));
        System.out.println("page hears: " + host.callbackAfter(start));
        host.open("happylending://sign?id=" + id + "&text=hello&callback=onSign");
        System.out.println("page hears: " + host.page());
        server.stop();
    }
}
