package com.branerix.android.eam.tablet.custom;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video to H.264 in an MP4 file with a given bit rate and frame rate, scaled down so
 * that its longer side is at most the preferred size (the aspect ratio is kept; 0 keeps the size).
 * The audio track is copied as it is. The source is read on a worker thread first and the callback
 * gets onReady on the activity's main thread; start then converts on a worker thread, reporting progress in
 * milliseconds of video done out of the total, and ends with onConversionCompleted or
 * onConversionFailed. The callbacks other than onReady come on the worker thread.
 */
public class VideoEncoder {

	public interface Callback {
		void onReady();

		void onProgressUpdated(int progress, int total);

		void onConversionCompleted();

		void onConversionFailed(String message);
	}

	private static final String TAG = "VideoEncoder";
	private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
	private static final long TIMEOUT_US = 10000;

	private final String mSourcePath;
	private final String mTargetPath;
	private final int mBitRate;
	private final int mFrameRate;
	private final int mPreferredSize;
	private final Callback mCallback;
	private final EAMBaseActivity mActivity;

	private int mVideoTrack = -1;
	private int mAudioTrack = -1;
	private MediaFormat mVideoFormat;
	private MediaFormat mAudioFormat;
	private long mDurationUs;
	private int mOutputWidth;
	private int mOutputHeight;
	private int mAudioTrackInMuxer = -1;

	/**
	 * @param audioBitRate the preset's audio bit rate; not applied, since the audio is copied
	 */
	public VideoEncoder(String sourcePath, String targetPath, int bitRate, int audioBitRate, int frameRate,
			int preferredSize, Callback callback, EAMBaseActivity activity) {
		mSourcePath = sourcePath;
		mTargetPath = targetPath;
		mBitRate = bitRate;
		mFrameRate = frameRate;
		mPreferredSize = preferredSize;
		mCallback = callback;
		mActivity = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				prepare();
			}
		}, TAG).start();
	}

	/**
	 * Starts the conversion; call it from onReady.
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				convert();
			}
		}, TAG).start();
	}

	private void prepare() {
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(mSourcePath);
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime == null) {
					continue;
				}
				if (mVideoTrack < 0 && mime.startsWith("video/")) {
					mVideoTrack = i;
					mVideoFormat = format;
				} else if (mAudioTrack < 0 && mime.startsWith("audio/")) {
					mAudioTrack = i;
					mAudioFormat = format;
				}
			}
			if (mVideoTrack < 0) {
				throw new IllegalArgumentException("No video track in " + mSourcePath);
			}
			mDurationUs = mVideoFormat.containsKey(MediaFormat.KEY_DURATION)
					? mVideoFormat.getLong(MediaFormat.KEY_DURATION) : 0;

			int width = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
			int height = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
			int longer = Math.max(width, height);
			float scale = (mPreferredSize > 0 && longer > mPreferredSize) ? mPreferredSize / (float) longer : 1f;
			// The encoder wants even sizes.
			mOutputWidth = Math.max(2, Math.round(width * scale) & ~1);
			mOutputHeight = Math.max(2, Math.round(height * scale) & ~1);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			mCallback.onConversionFailed(String.valueOf(e.getMessage()));
			return;
		} finally {
			extractor.release();
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mCallback.onReady();
			}
		});
	}

	private void convert() {
		MediaExtractor extractor = new MediaExtractor();
		MediaCodec decoder = null;
		MediaCodec encoder = null;
		MediaMuxer muxer = null;
		try {
			extractor.setDataSource(mSourcePath);
			extractor.selectTrack(mVideoTrack);

			MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, mOutputWidth, mOutputHeight);
			outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
			outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
			outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
			outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
			encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			encoder.start();

			mVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
			decoder = MediaCodec.createDecoderByType(mVideoFormat.getString(MediaFormat.KEY_MIME));
			decoder.configure(mVideoFormat, null, null, 0);
			decoder.start();

			muxer = new MediaMuxer(mTargetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			if (mVideoFormat.containsKey("rotation-degrees")) {
				muxer.setOrientationHint(mVideoFormat.getInteger("rotation-degrees"));
			}

			int muxerVideoTrack = transcodeVideo(extractor, decoder, encoder, muxer);
			if (muxerVideoTrack < 0) {
				throw new IllegalStateException("The encoder produced no video");
			}
			copyAudio(muxer);
			muxer.stop();
			mCallback.onConversionCompleted();
		} catch (Exception e) {
			Logger.printStackTrace(e);
			new File(mTargetPath).delete();
			mCallback.onConversionFailed(String.valueOf(e.getMessage()));
		} finally {
			extractor.release();
			if (decoder != null) {
				decoder.release();
			}
			if (encoder != null) {
				encoder.release();
			}
			if (muxer != null) {
				try {
					muxer.release();
				} catch (Exception e) {
					Logger.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * Runs the frames from the extractor through the decoder, scales them into the encoder and
	 * writes the encoded frames to the muxer, which is started once the encoder's format is known
	 * (with the audio track added). Returns the muxer's video track.
	 */
	private int transcodeVideo(MediaExtractor extractor, MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer) {
		MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
		MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
		boolean inputDone = false;
		boolean decodeDone = false;
		boolean encodeDone = false;
		int muxerVideoTrack = -1;

		while (!encodeDone) {
			if (!inputDone) {
				int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
				if (inputIndex >= 0) {
					ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
					int size = extractor.readSampleData(inputBuffer, 0);
					if (size < 0) {
						decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						inputDone = true;
					} else {
						decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
						extractor.advance();
					}
				}
			}

			if (!decodeDone) {
				int outputIndex = decoder.dequeueOutputBuffer(decodeInfo, TIMEOUT_US);
				if (outputIndex >= 0) {
					boolean endOfStream = (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					int encoderIndex = encoder.dequeueInputBuffer(-1);
					if (decodeInfo.size > 0) {
						Image frame = decoder.getOutputImage(outputIndex);
						Image target = encoder.getInputImage(encoderIndex);
						copyScaled(frame, target);
						encoder.queueInputBuffer(encoderIndex, 0, mOutputWidth * mOutputHeight * 3 / 2,
								decodeInfo.presentationTimeUs, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
						if (mDurationUs > 0) {
							mCallback.onProgressUpdated((int) (decodeInfo.presentationTimeUs / 1000), (int) (mDurationUs / 1000));
						}
					} else if (endOfStream) {
						encoder.queueInputBuffer(encoderIndex, 0, 0, decodeInfo.presentationTimeUs,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					} else {
						// An empty buffer that is no end of stream: give the encoder buffer back.
						encoder.queueInputBuffer(encoderIndex, 0, 0, decodeInfo.presentationTimeUs, 0);
					}
					decoder.releaseOutputBuffer(outputIndex, false);
					decodeDone = endOfStream;
				}
			}

			int encodedIndex = encoder.dequeueOutputBuffer(encodeInfo, TIMEOUT_US);
			if (encodedIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
				if (mAudioFormat != null) {
					mAudioTrackInMuxer = muxer.addTrack(mAudioFormat);
				}
				muxer.start();
			} else if (encodedIndex >= 0) {
				ByteBuffer encoded = encoder.getOutputBuffer(encodedIndex);
				boolean isConfig = (encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
				if (encodeInfo.size > 0 && !isConfig && muxerVideoTrack >= 0) {
					encoded.position(encodeInfo.offset);
					encoded.limit(encodeInfo.offset + encodeInfo.size);
					muxer.writeSampleData(muxerVideoTrack, encoded, encodeInfo);
				}
				encoder.releaseOutputBuffer(encodedIndex, false);
				encodeDone = (encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
			}
		}
		return muxerVideoTrack;
	}

	/**
	 * Copies the source's audio samples into the muxer unchanged.
	 */
	private void copyAudio(MediaMuxer muxer) throws IOException {
		if (mAudioTrack < 0 || mAudioTrackInMuxer < 0) {
			return;
		}
		MediaExtractor extractor = new MediaExtractor();
		try {
			extractor.setDataSource(mSourcePath);
			extractor.selectTrack(mAudioTrack);
			int bufferSize = mAudioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
					? mAudioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
			ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			while (true) {
				int size = extractor.readSampleData(buffer, 0);
				if (size < 0) {
					break;
				}
				info.set(0, size, extractor.getSampleTime(),
						(extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
				muxer.writeSampleData(mAudioTrackInMuxer, buffer, info);
				extractor.advance();
			}
		} finally {
			extractor.release();
		}
	}

	/**
	 * Copies a YUV 4:2:0 frame into another of the output size, picking the nearest source pixel.
	 */
	private static void copyScaled(Image source, Image target) {
		Image.Plane[] sourcePlanes = source.getPlanes();
		Image.Plane[] targetPlanes = target.getPlanes();
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int targetWidth = target.getWidth();
		int targetHeight = target.getHeight();
		for (int plane = 0; plane < 3; plane++) {
			// The chroma planes have half the width and height.
			int divisor = plane == 0 ? 1 : 2;
			int sw = sourceWidth / divisor;
			int sh = sourceHeight / divisor;
			int tw = targetWidth / divisor;
			int th = targetHeight / divisor;
			ByteBuffer from = sourcePlanes[plane].getBuffer();
			ByteBuffer to = targetPlanes[plane].getBuffer();
			int fromRow = sourcePlanes[plane].getRowStride();
			int fromPixel = sourcePlanes[plane].getPixelStride();
			int toRow = targetPlanes[plane].getRowStride();
			int toPixel = targetPlanes[plane].getPixelStride();
			for (int y = 0; y < th; y++) {
				int sy = Math.min(sh - 1, y * sh / th);
				for (int x = 0; x < tw; x++) {
					int sx = Math.min(sw - 1, x * sw / tw);
					to.put(y * toRow + x * toPixel, from.get(sy * fromRow + sx * fromPixel));
				}
			}
		}
	}
}
