/*
 * Turns the wheel dialog into a picker for playback quality from a MediaParams runtime. setData
 * copies the runtime's quality list and current quality, labels each quality by its enum name and
 * highlights the current one. setData must be called before show, since show reloads from the
 * stored MediaParams. Every pick goes to the quality consumer, but only a quality different from
 * the current one is written to the runtime and announced with a QualityChangeEvent.
 */
package com.dalnorix.superme.phone.play.pop;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.event.QualityChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QualityWheelDialog extends PlayerWheelDialog{


    private ArrayList<MediaParams.QualityType> qualityList = new ArrayList<>();
    private Consumer<MediaParams.QualityType> onQualitySureListener;
    private MediaParams mediaParams;
    private MediaParams.QualityType curQuality;

    public QualityWheelDialog(Context context) {
        super(context);
        setOnSureListener(currentItem -> {
            if (onQualitySureListener != null){
                onQualitySureListener.accept(qualityList.get(currentItem));
            }
            // For example, with qualities [A, B, C] and B current, tapping row 2 stores C and
            // posts the event, while tapping row 1 only notifies the consumer.
            if (qualityList.get(currentItem) != curQuality){
                mediaParams.getRuntime().setQuality(qualityList.get(currentItem));
                EventBus.getDefault().post(new QualityChangeEvent(qualityList.get(currentItem)));
            }
        });
    }

    public void setOnQualitySureListener(Consumer<MediaParams.QualityType> onQualitySureListener) {
        this.onQualitySureListener = onQualitySureListener;
    }

    public void setData(MediaParams mediaParams) {
        this.mediaParams = mediaParams;
        if (qualityList != null){
            qualityList.clear();
            qualityList.addAll(mediaParams.getRuntime().getQualityList());
            curQuality = mediaParams.getRuntime().getQuality();
            List<String> qualityList = Stream.of(this.qualityList).map(Enum::name).collect(Collectors.toList());
            setStringList(qualityList);
        }
    }

    @Override
    protected boolean isHighlight(int index) {
        return qualityList.get(index) == curQuality;
    }

    @Override
    public void show() {
        setData(mediaParams);
        super.show();
    }

}
