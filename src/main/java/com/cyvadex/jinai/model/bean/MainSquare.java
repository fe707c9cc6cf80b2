/*
 * Six long counters (champion, topic, offlineEvent, video, likePass and opinion), each with a
 * getter and setter.
 */
package com.cyvadex.jinai.model.bean;

import com.google.gson.annotations.Expose;

/**
 * Unlike the other beans, this does not extend BaseModel, so it is not Serializable.
 */
public class MainSquare {

	/**
	 * Long fields read as 0 when the source data leaves them out.
	 */
	@Expose
	private long champion;

	@Expose
	private long topic;

	@Expose
	private long offlineEvent;

	@Expose
	private long video;

	@Expose
	private long likePass;
	@Expose
	private long opinion;


	public long getChampion() {
		return champion;
	}

	public void setChampion(long champion) {
		this.champion = champion;
	}

	public long getTopic() {
		return topic;
	}

	public void setTopic(long topic) {
		this.topic = topic;
	}

	public long getOfflineEvent() {
		return offlineEvent;
	}

	public void setOfflineEvent(long offlineEvent) {
		this.offlineEvent = offlineEvent;
	}

	public long getVideo() {
		return video;
	}

	public void setVideo(long video) {
		this.video = video;
	}

	public long getLikePass() {
		return likePass;
	}

	public void setLikePass(long likePass) {
		this.likePass = likePass;
	}

	public long getOpinion() {
		return opinion;
	}

	public void setOpinion(long opinion) {
		this.opinion = opinion;
	}


}
