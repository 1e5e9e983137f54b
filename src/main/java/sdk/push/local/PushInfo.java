/*
 * Serialized as a whole into the service's push file. time is the only mutable field because the
 * service advances it in place for repeating pushes.
 */
package sdk.push.local;

import java.io.Serializable;

/**
 * A scheduled local push: time is an absolute epoch time in milliseconds, type 1 shows it once
 * and type 0 repeats it every interval milliseconds.
 */
public class PushInfo implements Serializable {

	long time;
	/**
	 * Also used as the notification id and the PendingIntent request code.
	 */
	final int id;
	final String text;
	final String description;
	final String notifyIcon;
	final String appIcon;
	final int type;
	final long interval;

	public PushInfo(long time, int id, String text, String description, String notifyIcon,
			String appIcon, int type, long interval) {
		this.time = time;
		this.id = id;
		this.text = text;
		this.description = description;
		this.notifyIcon = notifyIcon;
		this.appIcon = appIcon;
		this.type = type;
		this.interval = interval;
	}
}
