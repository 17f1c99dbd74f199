/*
 * Encodes and decodes tag-prefixed binary bodies for media playback control: play data, seek
 * positions, query requests and results, reverse requests, single-byte controls and flags. Each
 * constructor fills fields and then calls one build method, which stores its bytes in the
 * inherited payload field. The parse methods go the other way, reading a received array into the
 * same fields. A field is a one-byte tag followed by a fixed-width number, a single value byte, or
 * a two-byte length plus string bytes, all produced by the static make helpers. Tags 1 to 4 mean
 * the same in play bodies, query requests and query results.
 */
package app.media.info;

import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.EvlerioVideoInfo;
import app.log.Logger2;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelEvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelQueryData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelReverseRequest;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoBasicInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoURL;

import java.util.ArrayList;
import java.util.List;

public class PlayCtrlData extends Payload {
	private String logTag = "PlayCtrlData";

	private int playLength = 0;
	private int position = 0;
	private String title = null;
	private String url = null;

	private String extraText = null;

	private byte extraType = 0;

	private ParcelQueryData query = null;
	/**
	 * Starts empty. The play-data constructors clear it before filling it, but parsePlayData only
	 * appends, so parsing twice into one object accumulates entries.
	 */
	private ArrayList<VideoUrlPacket> urls = new ArrayList<VideoUrlPacket>();
	/**
	 * flagN, flagM and flagL are set only by their parseFlag methods; buildFlagBytes also sets
	 * flagN.
	 */
	private byte flagN;
	private byte flagM;
	private byte flagL;

	private EvlerioVideoInfo evlerioInfo = null;

	private String spParams = null;

	/**
	 * Set only by setDataBytes, as a string view of the same bytes it stores as payload.
	 */
	private String dataString = null;
	private String deviceName = null;
	private ParcelReverseRequest reverseRequest = null;

	private String metadataJson = null;

	/**
	 * Only the extended constructor sets this, and buildPlayData writes it as tag 19 only when
	 * supportQuasanix20 is false.
	 */
	private String extraHeader = null;

	private int seekValue;

	public PlayCtrlData() {
	}

	/**
	 * basicInfo is dereferenced at once, so it must not be null. Its header goes into
	 * metadataJson, which is sent as tag 18 only in supportQuasanix20 mode. Each ParcelVideoURL is
	 * copied into a VideoUrlPacket before the payload is built.
	 */
	public PlayCtrlData(ParcelVideoBasicInfo basicInfo, List<ParcelVideoURL> listUrls, ParcelEvlerioVideoInfo info, boolean supportQuasanix20) {
		this.playLength = basicInfo.playlength;
		this.position = basicInfo.position;
		this.url = basicInfo.url;
		this.title = basicInfo.title;
		this.deviceName = basicInfo.deviceName;
		this.metadataJson = basicInfo.header;

		urls.clear();
		if (null != listUrls) {
			for (int i = 0; i < listUrls.size(); i++)
				urls.add(new VideoUrlPacket(listUrls.get(i).resolution, listUrls.get(i).title, listUrls.get(i).url,
						listUrls.get(i).index, listUrls.get(i).state));
		}
		// A null info leaves body 3 empty, so nothing after the URL list is written.
		this.evlerioInfo = null;
		if (null != info)
			this.evlerioInfo = new EvlerioVideoInfo(info.mediaID, info.ci, info.preferSource);
		buildPlayData(supportQuasanix20);
	}

	/**
	 * Same as the four-argument constructor, except extraHeader is kept for tag 19 in the
	 * non-supportQuasanix20 encoding.
	 */
	public PlayCtrlData(ParcelVideoBasicInfo basicInfo, List<ParcelVideoURL> listUrls, ParcelEvlerioVideoInfo info, boolean supportQuasanix20, String extraHeader) {
		this.playLength = basicInfo.playlength;
		this.position = basicInfo.position;
		this.url = basicInfo.url;
		this.title = basicInfo.title;
		this.deviceName = basicInfo.deviceName;
		this.metadataJson = basicInfo.header;
		this.extraHeader = extraHeader;

		urls.clear();
		if (null != listUrls) {
			for (int i = 0; i < listUrls.size(); i++)
				urls.add(new VideoUrlPacket(listUrls.get(i).resolution, listUrls.get(i).title, listUrls.get(i).url,
						listUrls.get(i).index, listUrls.get(i).state));
		}
		this.evlerioInfo = null;
		if (null != info)
			this.evlerioInfo = new EvlerioVideoInfo(info.mediaID, info.ci, info.preferSource);
		buildPlayData(supportQuasanix20);
	}

	/**
	 * Produces the 5-byte seek body, tag 2 plus a four-byte position, which parseSeek reads back.
	 */
	public PlayCtrlData(int p) {
		this.position = p;
		buildPositionBytes();
	}

	/**
	 * isControl picks one of two bodies. When it is true, the payload is just the control byte,
	 * reverseRequest is ignored and the field stays null. When it is false, the payload is [2,
	 * musicControl] and control is ignored.
	 */
	public PlayCtrlData(ParcelReverseRequest reverseRequest, int control, boolean isControl) {
		if (!isControl) {
			this.reverseRequest = reverseRequest;
			buildReverseRequestBytes();
		} else {
			buildControlBytes(control);
		}
	}

	/**
	 * cmd 1 builds the request, which lists the wanted tags. Any other value builds the result,
	 * which carries the values. data must not be null because the log line reads its fields before
	 * the branch.
	 */
	public PlayCtrlData(ParcelQueryData data, byte cmd) {
		this.query = data;
		Logger2.debug(logTag, "len:" + this.query.playlength + " pos:" + this.query.position + " title:" + this.query.title
				+ " url:" + this.query.url);
		if (1 == cmd)
			buildQueryBytes();
		else
			buildQueryResult();
	}

	/**
	 * Builds three bodies and joins the non-empty ones in order. Body one holds length, position,
	 * the optional url, title and device name, and the optional header. Body two is the URL list,
	 * body three the Evlerio info. Example: playLength 100, position 5, url "ab", no title, no
	 * list and no info gives 5 + 5 + 5 = 15 bytes.
	 */
	private byte[] buildPlayData(boolean supportQuasanix20) {
		/* body 1 */
		byte[] bodyOne = null;
		// Length and position are always written, even when zero. Only the string fields are
		// optional.
		byte[] subBodyLength = makeIntField((byte) 1, playLength);
		byte[] subBodyPosition = makeIntField((byte) 2, position);
		byte[] subBodyUrl = null;
		if (null != url)
			subBodyUrl = makeStringField((byte) 3, url);
		byte[] subBodyTitle = null;
		if (null != title)
			subBodyTitle = makeStringField((byte) 4, title);

		byte[] subBodyDeviceName = null;
		if (null != deviceName) {
			subBodyDeviceName = makeStringField((byte) 14, deviceName);
		}

		// The four branches keep the order len, pos, url, title whichever strings are missing.
		if (null != subBodyUrl) {
			if (null != subBodyTitle) {
				Logger2.debug(logTag, "make: len, pos, url and title.");
				bodyOne = ByteOp.concat(subBodyLength, subBodyPosition, subBodyUrl, subBodyTitle);
			} else {
				Logger2.debug(logTag, "make: len, pos, url.");
				bodyOne = ByteOp.concat(subBodyLength, subBodyPosition, subBodyUrl);
			}
		} else {
			if (null != subBodyTitle) {
				Logger2.debug(logTag, "make: len, pos and title.");
				bodyOne = ByteOp.concat(subBodyLength, subBodyPosition, subBodyTitle);
			} else {
				Logger2.debug(logTag, "make: len, pos.");
				bodyOne = ByteOp.concat(subBodyLength, subBodyPosition);
			}
		}
		if (null != subBodyDeviceName) {
			Logger2.debug(logTag, "make: add devicename.");
			bodyOne = ByteOp.concat(bodyOne, subBodyDeviceName);
		}

		byte[] subBodyHeader = null;
		// In supportQuasanix20 mode this header is never sent; metadataJson travels as tag 18
		// inside body two instead.
		if (null != this.extraHeader && !supportQuasanix20) {
			subBodyHeader = makeStringField((byte) 19, this.extraHeader);
			bodyOne = ByteOp.concat(bodyOne, subBodyHeader);
		}

		/* body 2 */
		byte[] bvus = new byte[] {};

		// Tag 5 starts the list and is followed by the entry count.
		byte[] tag = new byte[] { 5 };
		int returnlen = 0;
		// Entries whose encodeContent returns null are skipped and not counted. Example: three
		// packets with one null give tag 5, a two-byte count of 2, then the two encodings.
		if (supportQuasanix20) {
			for (VideoUrlPacket obj : urls) {
				byte[] temp = obj.encodeContent();
				if (null != temp) {
					bvus = ByteOp.concat(bvus, temp);
					returnlen++;
				}
				Logger2.debug(logTag, "bvus len:" + bvus.length);
			}
			// With no encoded entries the tag 5 header is left out entirely, but the tag 18
			// metadata below may still be appended.
			if (returnlen > 0)
				bvus = ByteOp.concat(tag, ByteConverter.fromShort((short) returnlen), bvus);
			if (null != this.metadataJson) {
				bvus = ByteOp.concat(bvus, makeStringField((byte) 18, this.metadataJson));
			}
		} else {
			// The non-supportQuasanix20 list uses encodeResolutionUrl per entry and a one-byte
			// count.
			byte[] temp = null;
			returnlen = 0;
			for (VideoUrlPacket obj : urls) {
				temp = obj.encodeResolutionUrl();
				if (null != temp) {
					bvus = ByteOp.concat(bvus, temp);
					returnlen++;
				}
				Logger2.debug(logTag, "bvus len:" + bvus.length);
			}
			// the count is sent as a single signed byte
			if ((byte) returnlen > 0)
				bvus = ByteOp.concat(tag, new byte[] { (byte) returnlen }, bvus);
		}

		/* body 3 */
		byte[] bdvi = new byte[] {};
		if (null != evlerioInfo) {
			bdvi = evlerioInfo.make();
			Logger2.debug(logTag, "bdvi len:" + bdvi.length);
		}

		// Empty bodies are dropped, but the order bodyOne, bvus, bdvi never changes.
		if (bvus.length == 0) {
			if (bdvi.length == 0)
				payload = bodyOne;
			else
				payload = ByteOp.concat(bodyOne, bdvi);

		} else {
			if (bdvi.length == 0)
				payload = ByteOp.concat(bodyOne, bvus);
			else
				payload = ByteOp.concat(bodyOne, bvus, bdvi);
		}

		Logger2.debug(logTag, "parse paly data success. len:" + payload.length);
		// The constructors ignore this return value and rely on payload being set.
		return payload;
	}

	/**
	 * Used for the one-byte query values (resolution, source, volume) and the reverse-request
	 * body.
	 */
	public static byte[] makeTwoBytes(byte tag, byte data) {
		byte[] bytes = new byte[] {
				tag,
				data
		};

		return bytes;
	}

	/**
	 * Tag plus the first four bytes from ByteConverter.fromInt, 5 bytes in all. Example: tag 2
	 * with a position gives the body that parseSeekPosition reads from offsets 1 to 4.
	 */
	public static byte[] makeIntField(byte tag, int value) {
		byte[] bytes = ByteConverter.fromInt(value);

		byte[] data = new byte[5];
		data[0] = tag;
		System.arraycopy(bytes, 0, data, 1, 4);

		return data;
	}

	/**
	 * Tag plus the first eight bytes from ByteConverter.fromLong, 9 bytes in all, used for mediaid
	 * and ci.
	 */
	public static byte[] makeLongField(byte tag, long value) {
		byte[] bytes = ByteConverter.fromLong(value);

		byte[] data = new byte[9];
		data[0] = tag;
		System.arraycopy(bytes, 0, data, 1, 8);

		return data;
	}

	/**
	 * Layout is tag, two-byte length, then the bytes in the platform default charset. Example:
	 * "ab" gives 5 bytes; a null string gives a 3-byte field with length 0.
	 */
	public static byte[] makeStringField(byte tag, String str) {
		byte[] strBytes;
		if (null == str)
			strBytes = new byte[] {};
		else
			strBytes = str.getBytes();
		byte[] bytes = ByteConverter.fromShort((short) strBytes.length);

		byte[] data = new byte[strBytes.length + 3];
		data[0] = tag;
		System.arraycopy(bytes, 0, data, 1, 2);
		System.arraycopy(strBytes, 0, data, 3, strBytes.length);

		return data;
	}

	/**
	 * Accepts only exactly 5 bytes and does not check the tag byte. On -1 the position is left
	 * unchanged.
	 */
	public int parseSeek(byte[] data) {
		if (data.length != 5) {
			Logger2.error(logTag, "seek data length is not correct");
			return -1;
		}
		position = parseSeekPosition(data);
		return 0;
	}

	/**
	 * Skips byte 0, the tag, and decodes bytes 1 to 4, so data needs at least 5 bytes.
	 */
	public static int parseSeekPosition(byte[] data) {
		byte[] posByte = new byte[4];
		System.arraycopy(data, 1, posByte, 0, 4);
		return ByteConverter.toInt(posByte);
	}

	/**
	 * null reads as 0. Otherwise only the first byte is taken, so the array must not be empty.
	 */
	public byte parseFlagN(byte[] data) {
		if (null == data)
			this.flagN = 0x00;
		else
			this.flagN = data[0];
		return this.flagN;
	}

	public byte getExtraType() {
		return this.extraType;
	}

	public String getExtraText() {
		return this.extraText;
	}

	public ParcelQueryData getQuery() {
		return query;
	}

	public ParcelReverseRequest getReverseRequest() {
		return reverseRequest;
	}

	/**
	 * The request body is just the tag of each query flag equal to 1, in fixed order. Example:
	 * querylen and querytitle set gives [1, 4]. Flags with any value other than 1 count as unset.
	 */
	public int buildQueryBytes() {
		// one slot for each of the ten query tags
		byte[] tmp = new byte[10];
		int i = 0;

		if (1 == this.query.querylen) {
			tmp[i++] = 1;
			Logger2.debug(logTag, "make query length");
		}
		if (1 == this.query.querypos) {
			tmp[i++] = 2;
			Logger2.debug(logTag, "make query position");
		}
		if (1 == this.query.queryurl) {
			tmp[i++] = 3;
			Logger2.debug(logTag, "make query url");
		}
		if (1 == this.query.querytitle) {
			tmp[i++] = 4;
			Logger2.debug(logTag, "make query title");
		}
		if (1 == this.query.queryplaystatus) {
			tmp[i++] = 7;
			Logger2.debug(logTag, "make query play status");
		}
		if (1 == this.query.queryresolution) {
			tmp[i++] = 8;
			Logger2.debug(logTag, "make query resolution");
		}
		if (1 == this.query.querysource) {
			tmp[i++] = 9;
			Logger2.debug(logTag, "make query source");
		}
		if (1 == this.query.querymediaid) {
			tmp[i++] = 10;
			Logger2.debug(logTag, "make query mediaid");
		}
		if (1 == this.query.queryci) {
			tmp[i++] = 11;
			Logger2.debug(logTag, "make query ci");
		}
		if (1 == this.query.queryvolume) {
			tmp[i++] = 12;
			Logger2.debug(logTag, "make query volume");
		}

		// With nothing requested, -1 is returned and payload keeps whatever it held before.
		if (0 == i) {
			Logger2.error(logTag, "error of query data");
			return -1;
		}

		// Copies only the i used slots so the payload has no trailing zeros.
		payload = new byte[i];
		for (int j = 0; j < i; j++) {
			payload[j] = tmp[j];
		}
		Logger2.debug(logTag, "make query success.");

		return 0;
	}

	/**
	 * Writes each requested value in the same tag order as buildQueryBytes. Example: querypos and
	 * queryvolume give tag 2 with four bytes, then [12, volume], 7 bytes in all. parseQueryData is
	 * the reverse.
	 */
	public int buildQueryResult() {
		// Scratch space only. The payload is trimmed to the bytes actually written.
		final int bodyLen = 1490;

		byte[] tmp = new byte[bodyLen];
		int i = 0;

		if (1 == this.query.querylen) {
			byte[] playlen = makeIntField((byte) 1, query.playlength);
			System.arraycopy(playlen, 0, tmp, i, playlen.length);
			i += playlen.length;
			Logger2.verbose(logTag, "add query length:" + query.playlength + " datalen:" + i);
		}
		if (1 == this.query.querypos) {
			byte[] playpos = makeIntField((byte) 2, query.position);
			System.arraycopy(playpos, 0, tmp, i, playpos.length);
			i += playpos.length;
			Logger2.verbose(logTag, "add query position:" + query.position + " datalen:" + i);
		}
		if (1 == this.query.queryurl) {
			// A null url or title is encoded as an empty string field, not omitted.
			byte[] playurl = makeStringField((byte) 3, query.url);
			System.arraycopy(playurl, 0, tmp, i, playurl.length);
			i += playurl.length;
			Logger2.verbose(logTag, "add query url:" + query.url + " datalen:" + i);
		}
		if (1 == this.query.querytitle) {
			byte[] playtitle = makeStringField((byte) 4, query.title);
			System.arraycopy(playtitle, 0, tmp, i, playtitle.length);
			i += playtitle.length;
			Logger2.verbose(logTag, "add query title:" + query.title + " datalen:" + i);
		}

		// Three bytes: tag 7, then playing and pausing each as 1 or 0. parseQueryData reads any
		// value other than 1 as false.
		if (1 == this.query.queryplaystatus) {
			byte[] playstatus = new byte[3];
			playstatus[0] = 7;
			playstatus[1] = query.playing ? (byte) 1 : (byte) 0;
			playstatus[2] = query.pausing ? (byte) 1 : (byte) 0;
			System.arraycopy(playstatus, 0, tmp, i, playstatus.length);
			i += playstatus.length;
			Logger2.verbose(logTag, "add query play status:" + query.playing + query.pausing + " datalen:" + i);
		}
		if (1 == this.query.queryresolution) {
			byte[] playresolution = makeTwoBytes((byte) 8, query.resolution);
			System.arraycopy(playresolution, 0, tmp, i, playresolution.length);
			i += playresolution.length;
			Logger2.verbose(logTag, "add query resolution:" + query.resolution + " datalen:" + i);
		}
		if (1 == this.query.querysource) {
			byte[] playsource = makeTwoBytes((byte) 9, query.playsource);
			System.arraycopy(playsource, 0, tmp, i, playsource.length);
			i += playsource.length;
			Logger2.verbose(logTag, "add query playsource:" + query.playsource + " datalen:" + i);
		}
		if (1 == this.query.querymediaid) {
			byte[] mediaid = makeLongField((byte) 10, query.mediaid);
			System.arraycopy(mediaid, 0, tmp, i, mediaid.length);
			i += mediaid.length;
			Logger2.verbose(logTag, "add query mediaid:" + query.mediaid + " datalen:" + i);
		}
		if (1 == this.query.queryci) {
			// Written as eight bytes. parseQueryData reads them back as a long and narrows it to
			// int.
			byte[] ci = makeLongField((byte) 11, query.ci);
			System.arraycopy(ci, 0, tmp, i, ci.length);
			i += ci.length;
			Logger2.verbose(logTag, "add query ci:" + query.ci + " datalen:" + i);
		}
		if (1 == this.query.queryvolume) {
			byte[] volume = makeTwoBytes((byte) 12, query.volume);
			System.arraycopy(volume, 0, tmp, i, volume.length);
			i += volume.length;
			Logger2.verbose(logTag, "add query volume:" + query.volume + " datalen:" + i);

		}

		if (0 == i) {
			Logger2.error(logTag, "no query result.");
			return -1;
		}

		// i is the exact number of bytes written, so the copy holds no unused tail.
		payload = new byte[i];
		System.arraycopy(tmp, 0, payload, 0, i);
		Logger2.verbose(logTag, "make query result success. datalen:" + i);

		return 0;
	}

	/**
	 * Produces the exact 2-byte shape parseReverseRequest accepts, first byte 2.
	 */
	public byte[] buildReverseRequestBytes() {
		return this.payload = makeTwoBytes((byte) 2, reverseRequest.musicControl);
	}

	/**
	 * Only the low eight bits of control survive the cast.
	 */
	public byte[] buildControlBytes(int control) {
		payload = new byte[1];

		payload[0] = (byte) control;
		return payload;
	}

	public byte[] buildPositionBytes() {
		return payload = makeIntField((byte) 2, position);
	}

	/**
	 * Sets flagN only. flagM and flagL are never written by a build method.
	 */
	public byte[] buildFlagBytes(byte flag) {
		this.flagN = flag;
		payload = new byte[1];
		payload[0] = flag;
		return payload;
	}

	/**
	 * payload refers to the given array itself, not a copy, and dataString decodes it with the
	 * platform default charset. Always returns 0.
	 */
	public int setDataBytes(byte[] data) {
		if (null == data) {
			payload = null;
			dataString = null;
		} else {
			payload = data;
			dataString = new String(data);
		}
		return 0;
	}

	/**
	 * Walks tags until the end of data, each case moving i past its field. An unknown tag,
	 * including any not listed here, returns -1. Fields filled before a failure stay set.
	 * extract20 chooses the list format and whether tag 18 is stored or skipped.
	 */
	public int parsePlayData(byte[] data, boolean extract20) {
		int i = 0;
		while (i < data.length) {
			switch (data[i]) {
			// Layout is tag, two-byte count, then per entry a two-byte length and that many bytes
			// for parseMusicFields. Example: count 1 with a 4-byte entry gives offset 3 + 2 + 4 =
			// 9, and i advances by 9.
			case 5: // int url len
				if (extract20) {
					if (i + 3 > data.length) {
						Logger2.error(logTag, "data length error during parsing urls");
						return -1;
					}
					byte[] lenByte = new byte[2];
					System.arraycopy(data, i + 1, lenByte, 0, 2);
					int bvusn = ByteConverter.toShort(lenByte);
					int offset = 3;

					// A negative decoded count runs the loop zero times, leaving offset 3.
					for (short j = 0; j < bvusn; j++) {
						VideoUrlPacket m3u8 = new VideoUrlPacket();
						lenByte = new byte[2];
						if (i + offset + 2 > data.length) {
							Logger2.error(logTag, "data length error during parsing urls");
							return -1;
						}
						System.arraycopy(data, i + offset, lenByte, 0, 2);
						offset += 2;

						int datalen = ByteConverter.toShort(lenByte);
						if (datalen < 0 || i + offset + datalen > data.length) {
							Logger2.error(logTag, "data length error during parsing urls");
							return -1;
						}
						byte[] result = new byte[datalen];
						System.arraycopy(data, i + offset, result, 0, datalen);
						if (m3u8.parseMusicFields(result) != 0) {
							Logger2.error(logTag, "parse Video URL failed");
							return -1;
						}
						offset += datalen;

						urls.add(m3u8);
					}
					i = i + offset;
					Logger2.debug(logTag, "parse urls success:" + bvusn);
					break;
				} else {
					if (i + 2 > data.length) {
						Logger2.error(logTag, "data length error during parsing urls");
						return -1;
					}
					// Here the count is a single signed byte, so values 0x80 and up read as
					// negative and no entries are parsed.
					int bvusn = data[i + 1];
					int offset = 2;
					for (byte j = 0; j < bvusn; j++) {
						VideoUrlPacket m3u8 = new VideoUrlPacket();
						byte[] lenByte = new byte[2];
						if (i + offset + 2 > data.length) {
							Logger2.error(logTag, "data length error during parsing urls");
							return -1;
						}
						System.arraycopy(data, i + offset, lenByte, 0, 2);
						offset += 2;

						int datalen = ByteConverter.toShort(lenByte);
						if (datalen < 0 || i + offset + datalen > data.length) {
							Logger2.error(logTag, "data length error during parsing urls");
							return -1;
						}
						byte[] result = new byte[datalen];
						System.arraycopy(data, i + offset, result, 0, datalen);
						if (m3u8.parseUrlAndResolution(result) != 0) {
							Logger2.error(logTag, "parse Video URL failed");
							return -1;
						}
						offset += datalen;

						urls.add(m3u8);
					}
					i = i + offset;
					Logger2.debug(logTag, "parse urls success:" + bvusn);
					break;
				}

			// Fixed 5 bytes: tag plus a four-byte int.
			case 1: // int length
				byte[] lenByte = new byte[4];
				System.arraycopy(data, i + 1, lenByte, 0, 4);
				int datalen = ByteConverter.toInt(lenByte);
				playLength = datalen;
				Logger2.verbose(logTag, "len:" + datalen);

				i = i + 5;
				break;

			case 2: // int pos
				byte[] posByte = new byte[4];
				System.arraycopy(data, i + 1, posByte, 0, 4);
				datalen = ByteConverter.toInt(posByte);
				position = datalen;
				Logger2.debug(logTag, "pos:" + datalen);

				i = i + 5;
				break;

			// String fields share one layout: tag, two-byte length, bytes. The length is checked
			// for sign and against the remaining data.
			case 3: // String len
				Logger2.debug(logTag, "to parse url, i:" + i);

				i++;
				byte[] dataByte = new byte[2];
				System.arraycopy(data, i, dataByte, 0, 2);
				int urllen = ByteConverter.toShort(dataByte);
				Logger2.debug(logTag, "url len:" + urllen);
				i += 2;

				if (urllen < 0) {
					Logger2.error(logTag, "invalid data length error during parsing url");
					return -1;
				}

				if (i + urllen > data.length) {
					Logger2.error(logTag, "data length error during parsing url");
					return -1;
				}
				dataByte = new byte[urllen];
				System.arraycopy(data, i, dataByte, 0, urllen);
				url = new String(dataByte);
				i = i + urllen;

				break;

			case 4: // String len
				i++;
				dataByte = new byte[2];
				System.arraycopy(data, i, dataByte, 0, 2);
				int titlelen = ByteConverter.toShort(dataByte);
				i += 2;

				if (titlelen < 0 || (i + titlelen) > data.length) {
					Logger2.error(logTag, "data length error during parsing title");
					return -1;
				}
				dataByte = new byte[titlelen];
				System.arraycopy(data, i, dataByte, 0, titlelen);
				title = new String(dataByte);
				i = i + titlelen;
				break;

			// A new instance is stored before the checks, so after a failure evlerioInfo holds an
			// unparsed object. The length here is one signed byte, so only 0 to 127 pass.
			case 6:
				evlerioInfo = new EvlerioVideoInfo();
				if (i + 2 > data.length) {
					Logger2.error(logTag, "data length error during parsing Evlerio Video Info");
					return -1;
				}
				int infoLength = data[i + 1];
				if (infoLength < 0 || i + 2 + infoLength > data.length) {
					Logger2.error(logTag, "data length error during parsing Evlerio Video Info");
					return -1;
				}
				byte[] infoByte = new byte[infoLength];
				System.arraycopy(data, i + 2, infoByte, 0, infoLength);

				if (0 == evlerioInfo.parse(infoByte))
					Logger2.debug(logTag, "parse Evlerio Video Info success.");
				else {
					Logger2.error(logTag, "parse Evlerio Video Info failed");
					return -1;
				}
				i = i + infoLength + 2;
				break;

			// Stored in spParams; no build method here writes tag 13.
			case 13:
				Logger2.debug(logTag, "to parse sp parameters, i:" + i);

				i++;
				dataByte = new byte[2];
				System.arraycopy(data, i, dataByte, 0, 2);
				int splen = ByteConverter.toShort(dataByte);
				Logger2.debug(logTag, "sp parameters:" + splen);
				i += 2;

				if (splen < 0) {
					Logger2.error(logTag, "invalid data length error during parsing sp parameters");
					return -1;
				}

				if (i + splen > data.length) {
					Logger2.error(logTag, "data length error during parsing sp parameters");
					return -1;
				}
				dataByte = new byte[splen];
				System.arraycopy(data, i, dataByte, 0, splen);
				spParams = new String(dataByte);
				i = i + splen;

				break;
			case 14: // String len
				i++;
				dataByte = new byte[2];
				System.arraycopy(data, i, dataByte, 0, 2);
				int devicenamelen = ByteConverter.toShort(dataByte);
				i += 2;

				if (devicenamelen < 0 || (i + devicenamelen) > data.length) {
					Logger2.error(logTag, "data length error during parsing device name");
					return -1;
				}

				dataByte = new byte[devicenamelen];
				System.arraycopy(data, i, dataByte, 0, devicenamelen);
				deviceName = new String(dataByte);
				i = i + devicenamelen;
				break;
			case 18: // String len
				// Without extract20 the metadata is skipped by jumping past the 3-byte header and
				// its length, leaving metadataJson unchanged.
				if (!extract20) { // quasanix 1.0 skips the metadata
					dataByte = new byte[2];
					System.arraycopy(data, i + 1, dataByte, 0, 2);
					int skiplen = ByteConverter.toShort(dataByte);
					if (skiplen < 0) {
						Logger2.error(logTag, "invalid data length error during parsing music meta data");
						return -1;
					}
					i = i + 3 + skiplen;
					break;
				}
				i++;
				dataByte = new byte[2];
				System.arraycopy(data, i, dataByte, 0, 2);
				int metadatalen = ByteConverter.toShort(dataByte);
				Logger2.debug(logTag, "metadata len:" + metadatalen);
				i += 2;

				if (metadatalen < 0) {
					Logger2.error(logTag, "invalid data length error during parsing music meta data");
					return -1;
				}

				if (i + metadatalen > data.length) {
					Logger2.error(logTag, "data length error during parsing music meta data");
					return -1;
				}
				dataByte = new byte[metadatalen];
				System.arraycopy(data, i, dataByte, 0, metadatalen);
				metadataJson = new String(dataByte);
				i = i + metadatalen;
				Logger2.debug(logTag, "mMusicJsonMetadata: " + metadataJson);
				break;
			default:
				Logger2.error(logTag, "subcode error");
				return -1;
			}
		}

		Logger2.debug(logTag, "parse paly data success.");

		return 0;
	}

	public byte parseFlagM(byte[] data) {
		if (null == data)
			this.flagM = 0x00;
		else
			this.flagM = data[0];
		return this.flagM;
	}

	/**
	 * Every byte is a tag naming one wanted item, so repeated tags just set the same flag again.
	 * An empty array yields a query with no flags and returns 0. An unknown byte returns -1,
	 * leaving query partly filled.
	 */
	public int parseQuery(byte[] data) {
		query = new ParcelQueryData();
		for (int i = 0; i < data.length; i++) {
			switch (data[i]) {
			case 1:
				Logger2.debug(logTag, "query length");
				query.querylen = 1;
				break;
			case 2:
				Logger2.debug(logTag, "query position");
				query.querypos = 1;
				break;
			case 3:
				Logger2.debug(logTag, "query url");
				query.queryurl = 1;
				break;
			case 4:
				Logger2.debug(logTag, "query title");
				query.querytitle = 1;
				break;
			case 7:
				Logger2.debug(logTag, "query play status");
				query.queryplaystatus = 1;
				break;
			case 8:
				Logger2.debug(logTag, "query resolution");
				query.queryresolution = 1;
				break;
			case 9:
				Logger2.debug(logTag, "query source");
				query.querysource = 1;
				break;
			case 10:
				Logger2.debug(logTag, "query mediaid");
				query.querymediaid = 1;
				break;
			case 11:
				Logger2.debug(logTag, "query ci");
				query.queryci = 1;
				break;
			case 12:
				Logger2.debug(logTag, "query volume");
				query.queryvolume = 1;
				break;
			default:
				Logger2.error(logTag, "subcode error");
				return -1;
			}
		}

		Logger2.debug(logTag, "parse query success.");

		return 0;
	}

	/**
	 * Reverse of buildQueryResult. Each tag sets its flag and value and advances by that field's
	 * fixed or length-prefixed size. query is replaced on every call.
	 */
	public int parseQueryData(byte[] data) {
		query = new ParcelQueryData();
		int i = 0;
		while (i < data.length) {
			switch (data[i]) {
			case 1:
				query.querylen = 1;
				byte[] playlen = new byte[4];
				System.arraycopy(data, i + 1, playlen, 0, 4);
				query.playlength = ByteConverter.toInt(playlen);
				Logger2.debug(logTag, "len:" + query.playlength);

				i += 5;
				break;
			case 2:
				query.querypos = 1;
				byte[] pos = new byte[4];
				System.arraycopy(data, i + 1, pos, 0, 4);
				query.position = ByteConverter.toInt(pos);
				Logger2.debug(logTag, "pos:" + query.position);

				i += 5;
				break;
			case 3:
				query.queryurl = 1;
				byte[] url = new byte[2];
				System.arraycopy(data, i + 1, url, 0, 2);
				short urllen = ByteConverter.toShort(url);
				i += 3;

				if (urllen < 0 || i + urllen > data.length) {
					Logger2.error(logTag, "data length error during parsing url");
					return -1;
				}
				url = new byte[urllen];
				System.arraycopy(data, i, url, 0, urllen);
				query.url = new String(url);
				i = i + urllen;
				Logger2.debug(logTag, "url:" + query.url);

				break;
			case 4:
				query.querytitle = 1;
				byte[] title = new byte[2];
				System.arraycopy(data, i + 1, title, 0, 2);
				short titlelen = ByteConverter.toShort(title);
				i += 3;

				if (titlelen < 0 || i + titlelen > data.length) {
					Logger2.error(logTag, "data length error during parsing url");
					return -1;
				}
				title = new byte[titlelen];
				System.arraycopy(data, i, title, 0, titlelen);
				query.title = new String(title);
				i = i + titlelen;
				Logger2.debug(logTag, "title:" + query.title);

				break;
			case 7:
				query.queryplaystatus = 1;
				// Only 1 means true; any other byte reads as false.
				query.playing = data[i + 1] == 1 ? true : false;
				query.pausing = data[i + 2] == 1 ? true : false;

				Logger2.debug(logTag, "playing:" + query.playing + " pausing:" + query.pausing);
				i += 3;
				break;
			case 8:
				query.queryresolution = 1;
				query.resolution = data[i + 1];
				Logger2.debug(logTag, "resolution:" + query.resolution);

				i += 2;
				break;
			case 9:
				query.querysource = 1;
				query.playsource = data[i + 1];
				Logger2.debug(logTag, "source:" + query.playsource);

				i += 2;
				break;
			case 10:
				query.querymediaid = 1;
				byte[] mdudata = new byte[8];
				System.arraycopy(data, i + 1, mdudata, 0, 8);
				query.mediaid = ByteConverter.toLong(mdudata);
				Logger2.debug(logTag, "mediaid:" + query.mediaid);

				i += 9;
				break;
			case 11:
				query.queryci = 1;
				byte[] cidata = new byte[8];
				System.arraycopy(data, i + 1, cidata, 0, 8);
				// Reads eight bytes as a long and keeps only the low 32 bits.
				query.ci = (int) ByteConverter.toLong(cidata);
				Logger2.debug(logTag, "ci:" + query.ci);

				i += 9;
				break;
			case 12:
				query.queryvolume = 1;
				query.volume = data[i + 1];
				Logger2.debug(logTag, "volume:" + query.volume);

				i += 2;
				break;
			default:
				Logger2.error(logTag, "subcode error");
				return -1;
			}
		}

		return 0;
	}

	/**
	 * null reads as 0. Otherwise the first byte is taken.
	 */
	public byte parseFlagL(byte[] data) {
		if (null == data)
			this.flagL = 0x00;
		else
			this.flagL = data[0];
		return this.flagL;
	}

	/**
	 * The first byte is the type and the rest is text. A 1-byte array leaves extraText as it was.
	 * data must hold at least one byte.
	 */
	public int parseExtra(byte[] data) {
		extraType = data[0];
		if (data.length > 1) {
			byte[] extraRawData = new byte[data.length - 1];
			System.arraycopy(data, 1, extraRawData, 0, data.length - 1);
			extraText = new String(extraRawData);
		}
		return 0;
	}

	/**
	 * Accepts only [2, value], the shape buildReverseRequestBytes writes. Anything else returns -1
	 * and leaves reverseRequest unchanged.
	 */
	public int parseReverseRequest(byte[] data) {
		if (data.length != 2 || 2 != data[0])
			return -1;

		reverseRequest = new ParcelReverseRequest();
		reverseRequest.musicControl = data[1];

		return 0;
	}

	/**
	 * Accepts exactly one signed byte. Any other length returns -1 and leaves seekValue unchanged.
	 */
	public int parseSeekValue(byte[] data) {
		if (data.length == 1) {
			seekValue = data[0];
			return 0;
		}
		return -1;
	}
}
