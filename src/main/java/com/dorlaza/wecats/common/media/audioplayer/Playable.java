/*
 * Contract for an audio item: compares against another, and reports duration and path.
 */
package com.dorlaza.wecats.common.media.audioplayer;

public interface Playable {
	boolean isAudioEqual(Playable playable);
	
	long getDuration();
	
	String getPath();
}
