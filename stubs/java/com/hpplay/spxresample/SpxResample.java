// Stand-in for the third-party cast SDK (com.hpplay): SpxResample.
package com.hpplay.spxresample;

public class SpxResample {
}
