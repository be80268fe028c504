/*
 * Carries one MediaParams quality type in a public, mutable field that receivers read directly,
 * without a getter.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.play.bean.MediaParams;

public class QualityChangeEvent {
    public MediaParams.QualityType qualityType;
    public QualityChangeEvent(MediaParams.QualityType qualityType) {
        this.qualityType = qualityType;
    }
}
