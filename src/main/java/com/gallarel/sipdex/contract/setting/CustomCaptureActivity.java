package com.gallarel.sipdex.contract.setting;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR scanner screen ChooseAddAccountActivity starts through IntentIntegrator. The library's
 * CaptureActivity does the work: it shows the camera with the prompt and beep the integrator
 * asked for and returns the scan as the result intent that IntentIntegrator.parseActivityResult
 * reads. Its own class lets the manifest give the scanner this app's settings.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
