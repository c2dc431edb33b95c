/*
 * Stand-in for Amazon GameCircle (not served by any public registry): an achievement and the player's
 * progress on it.
 */
package com.amazon.ags.api.achievements;

public class Achievement {

	private final String id;
	private final String title;
	private final String description;
	private final int pointValue;
	private final float progress;

	public Achievement(String id, String title, String description, int pointValue, float progress) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.pointValue = pointValue;
		this.progress = progress;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getPointValue() {
		return pointValue;
	}

	/** Progress in percent; 100 is unlocked. */
	public float getProgress() {
		return progress;
	}

	public boolean isUnlocked() {
		return progress >= 100.0f;
	}
}
