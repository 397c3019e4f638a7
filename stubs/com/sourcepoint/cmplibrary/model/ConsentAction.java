// Stand-in for the Sourcepoint consent library (not served here): it shows no message and reports
// consent ready with no grants.
package com.sourcepoint.cmplibrary.model;

public class ConsentAction {
}
