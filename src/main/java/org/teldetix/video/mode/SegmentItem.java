package org.teldetix.video.mode;

import java.io.Serializable;

/** One highlight clip of a video (SegmentConfig's list). */
public class SegmentItem implements Serializable {
}
