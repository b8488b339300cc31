/*
 * Orders MediaMessage items by the date parsed from each item's address field, oldest first. Equal
 * times compare as 0, so Collections.sort keeps their input order. CasualMessageLoadListener uses
 * it to merge notices with chat messages.
 */
package com.wellarel.views.pendant;

import java.util.Comparator;

import com.wellarel.convert.AppUtils;
import com.wellarel.list.model.MediaMessage;

public final class MessageTimeComparator implements Comparator {
    public MessageTimeComparator() {
    }

    @Override
    public final int compare(Object arg1, Object arg2) {
        MediaMessage first = ((MediaMessage) arg1);
        MediaMessage second = ((MediaMessage) arg2);

        long timeLong1 = AppUtils.parseDate(first.address).getTime();
        long timeLong2 = AppUtils.parseDate(second.address).getTime();

        if(timeLong1 > timeLong2) {
            return 1;
        }
        else {
            if(timeLong1 < timeLong2) {
                return -1;
            }
        }
        return 0;
    }
}
