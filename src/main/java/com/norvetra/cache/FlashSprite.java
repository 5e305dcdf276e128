/*
 * Loads a frame-based sprite animation from a header file plus numbered block files, builds one
 * Texture per part image, and plays and draws the selected sequence. loadFromFile runs the steps
 * in a fixed order: loadSpBin reads the header flags and parses every sequence into FlashAction
 * objects, loadExtIndex reads per-image flag words, and then either buildImages loads the images
 * at once or, for version 32 and later, loadShBin reads a second index that names the images and
 * their boxes. After loading, update advances the current sequence's frame by elapsed time or by
 * call count and notifies the listener, and draw builds the scale and rotation Matrix before
 * handing the images to the FlashAction. The fields version, density, extFlags, compressed and
 * zoomMode are filled during parsing and read by the image loaders, so they must be set before any
 * image loads. destroy and releaseFrames drop the parsed data and release the Textures held in
 * images.
 */
package com.norvetra.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.lannonia.Camera;
import com.engine.core.loader.StreamOpener;
import com.nio.Logger;
import com.bravotix.ShaderManager;
import com.bravotix.ShaderProgram;
import com.gl.ReferenceCounted;
import com.gl.Texture;
import com.gl.TextureCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

@SuppressLint("WrongCall")
public class FlashSprite {

	/**
	 * Global scale defaults that the constructor passes to setScale for each new instance.
	 * setGlobalScale changes them only when both values are positive. When scaleApplied is true,
	 * loadSpBin also multiplies cell translations by them.
	 */
	protected static float scaleX = 1.0f;
	protected static float scaleY = 1.0f;
	private static boolean scaleApplied = false;	// 确保全局缩放变量生效

	/**
	 * One anti-aliased Paint shared by all instances, created when the class loads.
	 */
	protected static Paint paint;
	
	static {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
	}
	
	final int loopStart = 0;
	final int loopEnd = 1;
	/** Image file names */
	protected String[] frameNames = null;
	/**
	 * Textures indexed like frameNames, so image indices in the sequence data point into this
	 * array; releaseImages releases each non-null entry.
	 */
	protected Texture[] images = null;
	/**
	 * One FlashAction per sequence, indexed by the values stored in frameIndexes; currentSeq
	 * selects the one that update and draw use.
	 */
	protected FlashAction[] sequences = null;
	/**
	 * Axis-aligned box returned by getBounds, with boundsDirty marking when it must be recomputed.
	 */
	protected float[] bounds = null;
	private boolean boundsDirty = true;
	protected float[][] polygons = null;
	
	private boolean matrixDirty = true;
	protected int sequenceCount = 0;
	protected int currentSeq = 0;
	/**
	 * timeBased picks the frame clock: when true, a frame advances once frameIntervalMs has passed
	 * since lastTimeMs; otherwise frameCounter counts update calls down from frameDelay.
	 */
	protected boolean timeBased = false;
	protected long frameIntervalMs = 50;
	protected long lastTimeMs = 0;
	protected int frameDelay = 1;
	protected int frameCounter = 0;
	/**
	 * Gates update, draw and the frame accessors; the loaders clear it on any failure.
	 */
	protected boolean loaded = false;
	private float offset = 0f;
	/**
	 * Scale-and-rotation Matrix that updateTransform rebuilds while transformDirty is set and that
	 * is passed to each sequence draw.
	 */
	protected Matrix transform = null;
	protected boolean transformDirty = true;
	protected boolean flipX = false;
	protected boolean flipY = false;
	protected float rotationDeg = 0;
	protected float scaleXFactor = 1;
	protected float scaleYFactor = 1;
	private float translateX = 0, translateY = 0;
	protected boolean visible = true;
	protected float alpha = 1.0f;

	/** 代表源id */
	private int sourceId = -1;
	/**
	 * Loop count given to the constructor; it is stored, copied by copyFrom and read back through
	 * getLoopCount.
	 */
	private int loopCount = -1;

	/**
	 * Set by the loaders on failure; fileMissing is also set for any non-memory error in
	 * loadSpBin, not only for missing files.
	 */
	private boolean loadFailed = false;
	private boolean fileMissing = false;
	
	protected Context context;
	protected boolean useAssets;
	protected boolean useEncryption;
	protected String fileRoot;
	/**
	 * Maps each sequence name read from the file to its index in sequences; it is a raw HashMap,
	 * so lookups cast the value to Integer.
	 */
	private HashMap frameIndexes;
	protected String fileName;
	/** 加载时内存溢出 */
	private boolean outOfMemory = false;
	
	/**
	 * Header values read by loadSpBin: version 32 or more switches to the _sh.bin image index,
	 * density forces ldpi_ or mdpi_ variants, and compressed or zoomMode mean the image bytes are
	 * stored in reverse order.
	 */
	protected short version;
	protected byte format;
	protected boolean compressed;
	protected boolean zoomMode;
	protected byte density;
	/**
	 * One flag word per image, read by loadExtIndex; in loadSprite the value 1 in bits 24-27
	 * selects the mdpi_ image and the value 1 in bits 28-31 selects the ldpi_ image.
	 */
	protected int[] extFlags;		// ext bin files
	protected short extVersion;
	/**
	 * Data from _sh.bin handed by reference to every sequence: frameBytes becomes fileIndices,
	 * frameShorts becomes colorIndices, frameBoxes becomes colorTables, and hasOffsets becomes the
	 * colored flag.
	 */
	protected float[][] frameBoxes;
	protected byte[] frameBytes;
	protected short[] frameShorts;
	protected boolean hasOffsets;

	/**
	 * loaded starts true, and the file constructor clears it on failure. setScale runs after the
	 * field initializers have set both factors to 1, so with the default global scale of 1 it
	 * changes nothing.
	 */
	public FlashSprite() {

		transform = new Matrix();
		bounds = new float[4];
		loaded = true;
		loadFailed = false;
		fileMissing = false;
		images = null;

		if (!scaleApplied) {
			setScale(scaleX, scaleY);
		}
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	private String name;
	/**
	 * started makes draw call onLoaded only once until resetStarted; cacheEnabled latches to true
	 * once ShaderManager reports name as registered; texturesPending is set by buildImages and
	 * cleared after draw uploads the unloaded textures.
	 */
	private boolean started;
	private boolean cacheEnabled;
	private boolean texturesPending;
	public void setListener(FlashListener listener) {
		this.listener = listener;
	}
	
	private FlashListener listener;

	/**
	 * @param context
	 *            应用程序上下文
	 * @param fileRoot
	 *            bin文件路径(不含文件名)
	 * @param fileName
	 *            flash文件名
	 * @param loop
	 *            循环次数
	 * @param useAssets
	 *            是否通过Context读取文件
	 * @param useEncryption
	 *            是否加密
	 */
	public FlashSprite(Context context, String fileRoot, String fileName, int loop, boolean useAssets, boolean useEncryption) {
		// The fields are assigned before loadFromFile because every loader reads context,
		// useAssets and useEncryption.
		this();
		this.context = context;
		this.loopCount = loop;
		this.useAssets = useAssets;
		this.useEncryption = useEncryption;
		this.fileRoot = fileRoot;
		loadFromFile(context,fileRoot, fileName, null);
	}

	/**
	 * Each later step needs values set by the earlier ones and runs only while loaded is still
	 * true.
	 */
	@SuppressWarnings("unused")
	public void loadFromFile(Context context, String fileRootArg, String anAnimName, int[][] frames) {

		this.fileName = anAnimName;
		this.fileRoot = fileRootArg;
		// loadSpBin sets version, format, density and extVersion, which decide the next two steps.
		loadSpBin(this.fileRoot + fileName);
		// On OutOfMemoryError, loadSpBin frees its partial data and sets outOfMemory. The loop
		// then runs nine rounds, with i going from 1 to 9, of collection plus a 100 ms sleep,
		// about 0.9 s in all, before one retry. loaded is reset because loadSpBin cleared it.
		if (outOfMemory) {
			int i = 0;
			// out of memory when load sp.bin ,gc and try again
			while (++i < 10) {
				System.gc();
				System.runFinalization();
				System.gc();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			outOfMemory = false;
			loaded = true;
			// after gc try again
			loadSpBin(this.fileRoot + fileName);
		}
		
		if (loaded) {
			// loadSprite consults extFlags only below 720 px width, so older files read the flag
			// file only there. From version 32 the flag file is required, and a missing or
			// unreadable one leaves loaded false.
			if (version >= 32 || (Camera.screenWidth < 720 && format != 2)) {
				// extended info available
				loadExtIndex(this.fileRoot + fileName);
				if(version >= 32) {
					loaded = extFlags != null;
				}
			}
		}
		
		if (loaded) {
			// For version 32 and later, loadShBin replaces frameNames with the list in _sh.bin and
			// builds the images itself.
			if (version < 32) {
				// normal loading method
				buildImages();
			} else {
				// loading sprite images when image will be used
				loadShBin(this.fileRoot, fileName);
			}
		}

		if (loaded) {
			// Fills bounds for the current frame right after loading.
			getBounds();
		}
	}

	/**
	 * Loads one Texture per frame name in the same order, so image indices match positions in
	 * frameNames. With no names, images becomes null. A failure inside loadSprite leaves a null
	 * slot and may clear loaded.
	 */
	private void buildImages() {

		if (frameNames == null) {
			images = null;
		} else {
			images = new Texture[frameNames.length];

			for (int i = 0; i < frameNames.length; i++) {
				images[i] = loadSprite(frameNames[i], i);
			}
			
			texturesPending = true;
		}
	}
	
	private void loadShBin(String fileRoot, String fileName) {

		DataInputStream shin = null;
		
		try {
			int prefix = 0;
			// Picks a size prefix from the screen width and density: width 400 with density 3
			// gives ldpi_; width 600 with density 2 gives mdpi_; width 400 with density 2 fails
			// the first test and also gives mdpi_; 720 or wider gives no prefix.
			if (Camera.screenWidth < 480
					&& (density == 1 || density == 3)) {
				prefix = 1;
			} else if (Camera.screenWidth < 720
					&& (density == 2 || density == 3)) {
				prefix = 2;
			} else {
				prefix = 0;
			}
			if (prefix == 1) {
				fileName = "ldpi_" + fileName;
			} else if (prefix == 2) {
				fileName = "mdpi_" + fileName;
			}

			String name = fileRoot + fileName;
			
			if (useAssets) {
				name = normalizePath(name);
				// The last four characters are swapped for _sh.bin, so a name ending in .bin such
				// as mdpi_hero.bin becomes mdpi_hero_sh.bin. The prefix is added before
				// normalizePath, so root anim/ gives anim.mdpi_hero_sh.bin.
				name = name.substring(0, name.length() - 4) + "_sh.bin";
				
				InputStream in = null;
				try {
					in = context.getAssets().open(name);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if(in != null) {
					shin = new DataInputStream(in);
				}
				
			} else {
				shin = new DataInputStream(
						StreamOpener.openStreamOrResource(name.substring(0,
								name.length() - 4) + "_sh.bin", useEncryption));
			}
			
			// With no stream the method returns before buildImages, so images stays null for this
			// sprite.
			if(shin == null) {
				return;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		try {
			shin.readShort(); // sh.bin版本号
			// The flag byte equals 1 when offset data is present; it ends up as each sequence's
			// colored flag.
			boolean withOFstData = shin.readByte() == 1 ? true : false;
			hasOffsets = withOFstData;
			
			short avatarCount = shin.readShort(); // 部件框(部件帧)图片数量
			frameNames = new String[avatarCount];
			for (int i = 0; i < avatarCount; i++) {
				frameNames[i] = shin.readUTF();
			}
			
			// load avatar images
			buildImages();
			
			// The box section is boxCount bytes followed by boxCount shorts, as two separate runs
			// rather than interleaved pairs.
			short boxCount = shin.readShort();
			frameBytes = new byte[boxCount];
			frameShorts = new short[boxCount];
			for (int i = 0; i < boxCount; i++) {
				frameBytes[i] = shin.readByte();
			}
			for (int i = 0; i < boxCount; i++) {
				frameShorts[i] = shin.readShort();
			}
			// One box list per image, in the same order as frameNames, so images[i] supplies the
			// divisors for list i.
			frameBoxes = new float[avatarCount][];
			for (int i = 0; i < avatarCount; i++) {
				short boxLength = shin.readShort();

				frameBoxes[i] = new float[boxLength];
				
				// Box coordinates are read as shorts and divided by the values from getWidth
				// and getHeight of the matching image. Example: 64 over 128 gives 0.5.
				// Every image must already be built here. A box length that is not a multiple of
				// four throws, and the method then returns without updating the sequences.
				float width = images[i].getWidth();
				float height = images[i].getHeight();
				
				for (int j = 0; j < boxLength; j+=4) {
					
					frameBoxes[i][j + 0] = shin.readShort() / width;
					frameBoxes[i][j + 1] = shin.readShort() / height;
					frameBoxes[i][j + 2] = shin.readShort() / width;
					frameBoxes[i][j + 3] = shin.readShort() / height;
				}
			}
			shin.close();
			
		} catch (Exception e) {
			try {
				shin.close();
			} catch (IOException ee) {
				
			}
			return;
		}

		try {
			// Every sequence gets the same arrays by reference, so a later change to frameBoxes
			// shows up in all of them.
			for (int i = 0; i < sequenceCount; i++) {
				sequences[i].version = version;
				sequences[i].fileIndices = frameBytes;
				sequences[i].colorIndices = frameShorts;
				sequences[i].colorTables = frameBoxes;
				sequences[i].colored = hasOffsets;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reverses the array in place and returns the same array. For {1,2,3,4,5}, mid is 2, so slots
	 * 0 and 4 swap, then slots 1 and 3, giving {5,4,3,2,1}; the middle byte stays.
	 */
	private byte[] reverseBytes(byte[] data) {
		final int mid = data.length >> 1;
		
		for (int i = 0, j = data.length - i - 1; i < mid; i++, j--) {
			byte swapped = data[i];
			data[i] = data[j];
			data[j] = swapped;
		}
		
		return data;
	}
	
	/**
	 * Reads a whole file into memory in 512-byte chunks. Returns null for a null path or context,
	 * a file that can't be opened, or any read error. With useAssets set, the path is dotted by
	 * normalizePath and opened through openFileInput.
	 */
	private byte[] readFileBytes(Context context, String assetPath) {
		if(assetPath == null || context == null)
			return null;
		
		try {
			DataInputStream in = null;
			if(useAssets) {
				assetPath = normalizePath(assetPath);
				FileInputStream fileStream = null;
				try {
					fileStream = context.openFileInput(assetPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if(fileStream != null) {
					in = new DataInputStream(fileStream);
				}
				
			} else {
				in = new DataInputStream(
						StreamOpener.openStreamOrResource(assetPath, useEncryption));
			}

			if (in != null) {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				
				byte[] buffer = new byte[512];
				int lengthRead = 0;
				while ((lengthRead = in.read(buffer, 0, buffer.length)) > 0) {
					os.write(buffer, 0, lengthRead);
				}
				
				byte[] bytes = os.toByteArray();
				os.close();
				in.close();
				
				return bytes;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the Texture for one image index, trying a size variant first and then the plain .sp
	 * file. It is synchronized, so calls on one instance run one at a time.
	 */
	private synchronized Texture loadSprite(String frameName, int index) {

		Texture img = null;

		// The extension of the image name becomes .sp, so body.png gives body.sp; the substring
		// runs up to the last dot.
		String spriteFileName = frameName.substring(0, frameName.lastIndexOf("."))
				+ ".sp";

		byte variantFlag = 0;
		// Variants are tried only below 720 px width and only when density or extFlags calls for
		// them. Density 1 or 3 forces ldpi_, density 2 or 3 forces mdpi_, and otherwise the flag
		// word for this index decides.
		if (extFlags != null || density != 0) {
			if (Camera.screenWidth < 720) {
				// From 480 to 719 px only the mdpi_ variant is tried; if it doesn't load, the
				// plain image below is used.
				if (Camera.screenWidth >= 480 && (density != 0 || index < extFlags.length)) {
					if (density == 2 || density == 3) {
						variantFlag = 1;
					} else {
						variantFlag = extFlags == null ? 0 : (byte) ((extFlags[index] & 0x0f000000) >> 24);
					}
					
					if (variantFlag == 1) {
						img = loadZoomImage("mdpi_" + spriteFileName);
						if (img != null) {
							return img;
						}
					}
					
				} else if (Camera.screenWidth < 480 && (density != 0 || index < extFlags.length)) { // 加载
					if (density == 1 || density == 3) {
						variantFlag = 1;
					} else {
						// The shift by 28 is arithmetic, so a flag word such as 0xF0000000 yields
						// -1. The mask on the next line keeps only the nibble, giving 15, and only
						// the value 1 selects ldpi_.
						variantFlag = extFlags == null ? 0 : (byte) ((extFlags[index] & 0xf0000000) >> 28);
					}
					variantFlag = (byte) (variantFlag & 0x0f);
					if (variantFlag == 1) {
						img = loadZoomImage("ldpi_" + spriteFileName);
						if (img != null) {
							return img;
						}
					}

					// Below 480 px, when no ldpi_ image loads, the mdpi_ variant is tried next and
					// then the plain image.
					if (density == 2 || density == 3) {
						variantFlag = 1;
					} else {
						variantFlag = extFlags == null ? 0 : (byte) ((extFlags[index] & 0x0f000000) >> 24);
					}
					
					if (variantFlag == 1) {
						img = loadZoomImage("mdpi_" + spriteFileName);
						if (img != null) {
							return img;
						}
					}
				}
			}
		}

		try {
			// The cache key is fileRoot plus the .sp name. A cached entry is retained and reused
			// only when it is a Texture that hasn't been recycled; otherwise the image is loaded
			// again.
			String key = fileRoot + spriteFileName;

			if (TextureCache.contains(key)) {
				
				ReferenceCounted res = TextureCache.getResource(key);

				if (!res.isRecycled()
						&& res instanceof Texture) {

					img = (Texture) res;
					img.retain();
				} else {

					img = loadSingleImage(frameName);
				}
			} else {
				
				img = loadSingleImage(frameName);
			}
		}

		catch (Exception e) {

			Logger.recordError("FlashSprite loadSingleImage() err:" + e
					+ ",at file:" + fileRoot + spriteFileName);
			Logger.recordException(e);
			e.printStackTrace();

			// A throw here marks the whole sprite as failed and returns null for this slot.
			loaded = false;
			loadFailed = true;
		}

		return img;
	}

	/**
	 * Loads a size-variant image whose name already carries the ldpi_ or mdpi_ prefix, checking
	 * TextureCache first. It returns null when the file can't be read, so loadSprite moves on to
	 * its next choice.
	 */
	@SuppressWarnings("unused")
	private Texture loadZoomImage(String frameName) {

		Texture img = null;

		try {
			String spriteFileName = "";
			if (!frameName.endsWith(".sp")) {

				spriteFileName = frameName.substring(0, frameName.lastIndexOf("."))
						+ ".sp";
			} else {
				spriteFileName = frameName;
			}
			// The cache key uses frameName as given. For a name that already ends in .sp, as
			// loadSprite passes, this equals the key used by TextureCache.put below.
			String key = fileRoot + frameName;
			if (TextureCache.contains(key)) {
				ReferenceCounted res = TextureCache.getResource(key);
				if (!res.isRecycled()
						&& res instanceof Texture) {
					img = (Texture) res;
					img.retain();
					return img;
				}
			}

			// zoomMode means the file holds the image bytes in reverse order, so the bytes are
			// read whole and reversed before decoding.
			if (zoomMode) {
				String name =  fileRoot + spriteFileName;
				byte[] buf = readFileBytes(context, name);
				
				if (buf == null) {
					Logger.recordError("loadNewZoomImage() failed:data is null");
					Logger.recordError("the mfileRoot is:" + fileRoot);
					Logger.recordError("the name is:" + spriteFileName);
					Exception error = new Exception(
							"Can't read any data from the specified file name:"
									+ spriteFileName);
					Logger.recordException(error);
					return null;
				} else {
					buf = reverseBytes(buf);
					
					Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0,
							buf.length);
					
					Texture created = new Texture(name);
					created.setBitmap(bitmap);

					created.setFlipBytes(zoomMode);
					created.setResource(useEncryption, 0, 0);

					// The new Texture is put into TextureCache and released once before it is
					// returned. loadSprite adds no retain to a freshly loaded image, unlike its
					// cached path.
					TextureCache.put(name, created);
					created.release();
					img = created;
				}
			} else {

				String name = fileRoot + spriteFileName;
				DataInputStream in = null;

				// With assets, the dotted path is opened through openFileInput; otherwise
				// StreamOpener opens it, receiving useEncryption.
				if (useAssets) {
					name = normalizePath(name);
					FileInputStream fileStream = null;
					try {
						fileStream = context.openFileInput(name);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if(fileStream != null) {
						in = new DataInputStream(fileStream);
					}
				} else {
					in = new DataInputStream(StreamOpener.openStreamOrResource(
							name,useEncryption));
				}
				
				if (in == null) {
					return null;
				}

				Bitmap bitmap = BitmapFactory.decodeStream(in);
				
				Texture created = new Texture(name);
				created.setBitmap(bitmap);

				created.setResource(useEncryption, 0, 0);
				created.setFlipBytes(zoomMode);

				TextureCache.put(name, created);
				created.release();

				in.close();
				img = created;
			}

		} catch (Exception e) {

			Logger.recordError("FlashSprite loadNewZoomImage () has error: "
					+ frameName);
			Logger.recordException(e);
			e.printStackTrace();
		}

		return img;
	}

	/**
	 * Loads the plain .sp image for a frame name without a cache lookup. A file that can't be
	 * read, or any exception, clears loaded and sets loadFailed. An OutOfMemoryError is only
	 * logged and yields null.
	 */
	private Texture loadSingleImage(String frameName) {

		Texture img = null;

		try {
			String spriteFileName = frameName.substring(0,
					frameName.lastIndexOf("."))
					+ ".sp";

			// compressed means the bytes are stored reversed: the whole file is read, reversed
			// with reverseBytes, and then decoded.
			if (compressed) {
				String name = fileRoot + spriteFileName;
				byte[] buf = readFileBytes(context, name);
				if (buf == null) {
					loaded = false;
					loadFailed = true;
					Logger.recordError("loadNewSingleImage() failed:data is null");
					Logger.recordError("the mfileRoot is:" + fileRoot);
					Logger.recordError("the name is:" + spriteFileName);
					Exception error = new Exception(
							"Can't read any data from the specified file name:"
									+ spriteFileName);
					Logger.recordException(error);
					return null;
				} else {
					if (compressed) {
						buf = reverseBytes(buf);
					}
					Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0,
							buf.length);
					Texture created = new Texture(name);
					created.setBitmap(bitmap);
					created.setFlipBytes(compressed);

					created.setResource(useEncryption, 0, 0);

					TextureCache.put(name, created);
					created.release();
					img = created;
				}
			} else {

				String name =  fileRoot + spriteFileName;
				DataInputStream in = null;
				if (useAssets) {
					name = normalizePath(name);
					FileInputStream fileStream = null;
					try {
						fileStream = context.openFileInput(name);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if(fileStream != null) {
						in = new DataInputStream(fileStream);
					}
					
				} else {
					in = new DataInputStream(StreamOpener.openStreamOrResource(
							name,useEncryption));
				}
				
				if (in == null) {
					loaded = false;
					loadFailed = true;
					return null;
				}

				Bitmap bitmap = BitmapFactory.decodeStream(in);
				Texture created = new Texture(name);
				created.setBitmap(bitmap);

				created.setResource(useEncryption, 0, 0);
				created.setFlipBytes(compressed);

				TextureCache.put(name, created);
				created.release();

				in.close();
				img = created;
			}

		} catch (Exception e) {
			Logger.recordError("FlashSprite loadNewSingleImage () has error: "
					+ frameName);
			Logger.recordException(e);
			loaded = false;
			loadFailed = true;
		} catch (OutOfMemoryError e) {
			Logger.logVerbose("Cube.Sprite",
					"OutOfMemoryError when decoding image");
		}

		return img;
	}

	/** load Extra Index file, e.g. **_x.bin / .xbin */
	private void loadExtIndex(String fileName2) {

		// The flag file name replaces the last four characters of the path with _x.bin when
		// extVersion is 1 or more, and with .xbin otherwise, so hero.bin gives hero_x.bin or
		// hero.xbin.
		try {
			DataInputStream exst = null;
			if (useAssets) {
				fileName2 = normalizePath(fileName2);
				String name = fileName2.substring(0, fileName2.length() - 4)
						+ (extVersion >= 1 ? "_x.bin" : ".xbin");
				
				FileInputStream in = null;
				try {
					in = context.openFileInput(name);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if(in != null) {
					exst = new DataInputStream(in);
				}
				
			} else {
				fileName2 = fileName2.substring(0, fileName2.length() - 4);
				fileName2 += extVersion >= 1 ? "_x.bin" : ".xbin";
				exst = new DataInputStream(StreamOpener.openStreamOrResource(
						fileName2,useEncryption));
			}

			if (exst != null) {
				try {
					// The layout is a short count followed by that many ints, one per image. Any
					// read error leaves extFlags null, which loadFromFile treats as a failed load
					// for version 32 and later.
					short extendedCount = exst.readShort();
					extFlags = new int[extendedCount];
					
					for (int i = 0; i < extendedCount; i++) {
						extFlags[i] = exst.readInt();
					}

					exst.close();
				} catch (Exception e) {
					extFlags = null; // read failed
					
					try {
						exst.close();
					} catch (IOException ee) {
					}
					
					return;
				}
				
				// Reached only after a successful read; each sequence gets the same array by
				// reference.
				for (int i = 0; i < sequenceCount; i++) {
					sequences[i].packedLayers = extFlags;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Turns every forward slash and backslash into a dot, so anim/hero.bin becomes anim.hero.bin.
	 * It runs before each assets or openFileInput lookup.
	 */
	private String normalizePath(String path){
		if(path.indexOf("/")>=0){
			path = path.replace('/', '.');
		}

		if(path.indexOf("\\")>=0){
			path = path.replace('\\', '.');
		}

		return path;
	}

	/**
	 * 加载Sp.BIN
	 */
	private void loadSpBin(String filePath) {

		// Parses the header file and then the concatenated block files. Any failure clears loaded.
		// An OutOfMemoryError also frees the partial data and sets outOfMemory for the retry in
		// loadFromFile; other errors set fileMissing.
		try {
			InputStream in = null;
			if (useAssets) {
				filePath = normalizePath(filePath);
				try{
					in = context.getAssets().open(filePath);
				}catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				in = StreamOpener.openStreamOrResource(filePath,useEncryption);
			}


			DataInputStream dis = new DataInputStream(in);
			// The first byte is the number of block files to read.
			int blocks = dis.read();
			// Header fields exist only when more than four bytes remain: a short version, a params
			// byte, a density byte, and an int whose low four bits give extVersion.
			if (dis.available() > 4) {
				version = dis.readShort();
				
				byte params = dis.readByte();
				
				// In params, bit 6 is zoomMode, bits 4-5 are format and bit 2 is compressed; 0x54
				// gives zoomMode true, format 1 and compressed true.
				zoomMode = ((params >> 6) & 1) == 1;
				format = (byte) ((params >> 4) & 3);
				compressed = ((params >> 2) & 1) == 1;
				
				density = dis.readByte();
				extVersion = (short) (dis.readInt() & 0x0f);
			}
			dis.close();
			in.close();

			// read .sp.bin to ByteArrayOutputStream
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream blockData = new DataOutputStream(out);
			byte[] buffer = new byte[512];
			int lengthRead = 0;
			// Block i is the path minus its last four characters plus _i.bin, so hero.bin with 2
			// blocks reads hero_0.bin and then hero_1.bin. Their bytes are appended in order and
			// parsed as one stream.
			for (int i = 0; i < blocks; i++) {
				if (useAssets) {
					filePath = normalizePath(filePath);
					String blockName = filePath.substring(0, filePath.length() - 4)
							+ ("_" + i) + ".bin";
					try {
						in = context.openFileInput(blockName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					in = StreamOpener.openStreamOrResource(
							filePath.substring(0, filePath.length() - 4) + ("_" + i)
									+ ".bin",useEncryption);
				}
				DataInputStream blockStream = new DataInputStream(in);
				while ((lengthRead = blockStream.read(buffer)) > 0) {
					blockData.write(buffer, 0, lengthRead);
				}
				in.close();
				blockStream.close();
			}

			// read the data of ByteArrayOutputStream 
			byte[] data = out.toByteArray();
			ByteArrayInputStream baInputStream = new ByteArrayInputStream(data);
			DataInputStream dataInputStream = new DataInputStream(baInputStream);
			blockData.close();
			out.close();

			// The block data's own params byte overrides zoomMode and format only when it is
			// positive and version is 31 or lower. compressed is always overwritten by the next
			// boolean.
			int params = dataInputStream.readByte();
			if (params > 0 && version <= 31) {
				zoomMode = ((params >> 6) & 1) == 1;
				format = (byte) ((params >> 4) & 3);
			}

			// 图片数据是否倒序存储
			compressed = dataInputStream.readBoolean();
			
			// read Anim's frame names
			int frames = dataInputStream.readShort();
			if (frames > 0) {

				frameNames = new String[frames];

				for (int i = 0; i < frames; i++) {
					frameNames[i] = dataInputStream.readUTF();
				}
			}

			// A table of short lists that this loader reads and discards to reach the sequence
			// section.
			int skipCount = dataInputStream.readShort();
			for (int i = 0; i < skipCount; i++) {
				short len = dataInputStream.readShort();
				for (int j = 0; j < len; j++) {
					dataInputStream.readShort();
				}
			}

			// read animation names
			sequenceCount = dataInputStream.readInt();
			sequences = new FlashAction[sequenceCount];
			frameIndexes = new HashMap();
			// Each entry pairs a sequence name with its index, which playSequenceByName looks up.
			// A duplicate name keeps the last index read.
			for (int i = 0; i < sequenceCount; i++) {
				String name = dataInputStream.readUTF();
				int index = dataInputStream.readInt();
				frameIndexes.put(name, index);
			}

			// read action
			int count = 0;
			// For each sequence: a frame count and a start offset, then for each frame its bounds
			// and cell table, then after all frames a rectangle table for each frame.
			for (int m = 0; m < sequenceCount; m++) {
				int k, j, i;
				int frameCount = dataInputStream.readInt();
				if (frameCount < 0) {
					System.out.println("Flash bin文件无法解释：filePath");
				}
				// Holds each frame's first cell position in the flattened arrays, plus the total
				// at the end: frames with 3 and 2 cells give {0, 3, 5}.
				int[] countFrameAction = new int[frameCount + 1];

				sequences[m] = new FlashAction();
				sequences[m].initFrames(frameCount);

				double[][] frameAction = null;
				float[][][] frameActionSeq = new float[frameCount][][];
				float[][] frameBounds = new float[frameCount][4];
				int[] cellCount = new int[frameCount];
				short[][] frameCellIndex = new short[frameCount][];
				float[][] frameCellAlpha = new float[frameCount][];
				float[][] frameCellMatrix = new float[frameCount][];

				// 读取偏移XY
				// note:这里的基准点是左上角
				double sequenceStartX = dataInputStream.readFloat();
				double sequenceStartY = dataInputStream.readFloat();

				// Frame bounds, cell translations and the x, y of the later rectangles are all
				// shifted by subtracting the start point read just above.
				for (i = 0; i < frameCount; i++) {
					int rows = dataInputStream.readInt();
					countFrameAction[i] = count;
					count += rows;
					int cols = dataInputStream.readInt();
					frameAction = new double[rows][cols];

					// 解析出frame的极点坐标
					frameBounds[i][0] = (float) (dataInputStream.readFloat() - sequenceStartX); // 第一点x左上角
					frameBounds[i][1] = (float) (dataInputStream.readFloat() - sequenceStartY); // 第一点y左上角
					frameBounds[i][2] = dataInputStream.readFloat(); // 宽
					frameBounds[i][3] = dataInputStream.readFloat(); // 高

					for (j = 0; j < rows; j++) {
						for (k = 0; k < cols; k++) {
							frameAction[j][k] = dataInputStream.readFloat();
						}
					}

					frameCellIndex[i] = new short[rows];
					frameCellAlpha[i] = new float[rows];
					frameCellMatrix[i] = new float[rows * 6];
					int matrixOffset = 0;

					// Each cell row holds the image index, four matrix values, x, y and alpha in
					// slots 0 to 7. The matrix values go to slots 0, 3, 1 and 4 of the cell's six
					// floats, and x and y go to slots 2 and 5, so each cell takes six consecutive
					// floats.
					for (int r = 0; r < rows; r++) {
						double[] cell = frameAction[r];
						frameCellIndex[i][r] = (short) cell[0]; // image
						frameCellMatrix[i][0 + matrixOffset] = (float) cell[1];
						frameCellMatrix[i][3 + matrixOffset] = (float) cell[2];
						frameCellMatrix[i][1 + matrixOffset] = (float) cell[3];
						frameCellMatrix[i][4 + matrixOffset] = (float) cell[4];
						frameCellMatrix[i][2 + matrixOffset] = (float) (cell[5] - sequenceStartX);
						frameCellMatrix[i][5 + matrixOffset] = (float) (cell[6] - sequenceStartY);

						// When scaleApplied is true, the cell translations also take the global
						// scale; x 10 with scaleX 1.5 becomes 15.
						if (scaleApplied) {
							frameCellMatrix[i][2 + matrixOffset] *= scaleX;
							frameCellMatrix[i][5 + matrixOffset] *= scaleY;
						}
						matrixOffset = matrixOffset + 6;
						frameCellAlpha[i][r] = (float) cell[7];
					}
					sequences[m].setFrameBounds(i, frameBounds[i]);// 记录动画每一帧的参数,包括坐标和极点等
				}
				
				sequences[m].packedLayers = extFlags;
				
				// i equals frameCount after the frame loop, so this writes the total into the
				// extra last slot.
				countFrameAction[i] = count;
				short[] cellIndices = new short[count];// 初始化
				
				for (i = 0; i < frameCount; i++) {// 对每帧的cell取index
					System.arraycopy(frameCellIndex[i], 0, cellIndices,
							countFrameAction[i], frameCellIndex[i].length);
				}
				
				sequences[m].shapeIndices = cellIndices;//记录动画中的每个零件下标编号
				sequences[m].frameStarts = countFrameAction;//记录动画每一帧零件起始编号
				// alphas stays null when every cell alpha is exactly 1, so a sequence of fully
				// opaque cells carries no per-cell alpha array.
				boolean allAlphaOne = true;
				O: for (i = 0; i < frameCount; i++) {
					for (float f : frameCellAlpha[i]) {
						if (f != 1) {
							allAlphaOne = false;
							break O;
						}
					}
				}
				
				float[] cellAlphas = null;
				if(!allAlphaOne) {
					cellAlphas = new float[count];
					for (i = 0; i < frameCount; i++) {
						System.arraycopy(frameCellAlpha[i], 0, cellAlphas, countFrameAction[i], frameCellAlpha[i].length);
					}
				}
				sequences[m].alphas = cellAlphas;
				
				// Frame i's matrices start at its first cell times six: with starts {0, 3, 5},
				// frame 1 begins at float 18.
				float[] cellMatrix = new float[count * 6];
				for (i = 0; i < frameCount; i++) {// 对每帧的cell取Matrix
					System.arraycopy(frameCellMatrix[i], 0, cellMatrix,
							countFrameAction[i] * 6, frameCellMatrix[i].length);
				}
				sequences[m].matrixData = cellMatrix;//记录动画中的每个零件的matrix

				// Rectangle table for each frame: mw rows of four floats, with x and y shifted. nh
				// must be at least 4. When mw is 0, the frame's entry stays null and null is
				// passed on.
				for (i = 0; i < frameCount; i++) {
					int mw = dataInputStream.readInt();
					int nh = dataInputStream.readInt();

					cellCount[i] = mw;
					if (mw > 0) {
						frameActionSeq[i] = new float[mw][nh];
					}

					for (int p = 0; p < mw; p++) {
						frameActionSeq[i][p][0] = (float) (dataInputStream.readFloat() - sequenceStartX);
						frameActionSeq[i][p][1] = (float) (dataInputStream.readFloat() - sequenceStartY);
						frameActionSeq[i][p][2] = dataInputStream.readFloat();
						frameActionSeq[i][p][3] = dataInputStream.readFloat();
					}
					sequences[m].setFrameColorTable(i, frameActionSeq[i]);//记录动画每一帧的点阵信息,用于区域
				}

			}
			
			dataInputStream.close();

		} catch (OutOfMemoryError err) {

			// Frees whatever was parsed so far before the retry in loadFromFile.
			releaseFrames();

			outOfMemory = true;
			loaded = false;
			Logger.recordError("FlashSprite loadSpBinF has error: " + filePath);
			Logger.recordException(err);
		} catch (FileNotFoundException e) {

			Logger.recordError("FlashSprite loadSpBinF has error: " + filePath);
			Logger.recordException(e);
			e.printStackTrace();
			loaded = false;
			fileMissing = true;

		} catch (IOException e) {

			Logger.recordError("FlashSprite loadSpBinF has error: " + filePath);
			Logger.recordException(e);
			e.printStackTrace();
			loaded = false;
			fileMissing = true;
		} catch (Exception e) {

			Logger.recordError("FlashSprite loadSpBinF has error: " + filePath);

			Logger.recordException(e);
			e.printStackTrace();
			loaded = false;
			fileMissing = true;
		}
	}

	/**
	 * 除引用外释放所有数据
	 */
	private void releaseFrames() {

		// Walks the sequences from last to first, releasing each and clearing its slot, then drops
		// the flag words, bounds, polygons and images. frameNames and frameIndexes are kept.
		try {
			for (int j = sequenceCount - 1; j >= 0; j--) {
				if (sequences != null && sequences[j] != null) {
					sequences[j].release();
					sequences[j] = null;
				}
			}
			extFlags = null;
			sequences = null;
			bounds = null;
			polygons = null;

			releaseImages();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 销毁方法 */
	public void destroy() {
		// Clears loaded first, because update, draw and playSequence all test it before touching
		// the data released below.
		try {
			loaded = false;

			listener = null;

			for (int j = sequenceCount - 1; j >= 0; j--) {
				if (sequences != null && sequences[j] != null) {
					sequences[j].release();
					sequences[j] = null;
				}
			}

			frameBoxes = null;
			frameBytes = null;
			frameShorts = null;
			extFlags = null;
			sequences = null;
			bounds = null;
			polygons = null;

			releaseImages();
			images = null;
			transform = null;
			frameIndexes = null;
			frameNames = null;
			context = null;
			fileRoot = null;
		} catch (Exception e) {

			Logger.recordError("FlashSprite onDestroy () has error: ");
			Logger.recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Releases each non-null Texture once and nulls the array, so a second call does nothing.
	 */
	private void releaseImages() {
		// 释放图片
		if (images != null) {
			for (int i = 0; images != null && i < images.length; i++) {
				if (images[i] != null) {
					images[i].release();
				}
			}
			images = null;
		}
	}

	/**
	 * 从源源文件来拷贝创建出另外一个同样的flashSprite来 asset没有关系,直接引用对象就可以了
	 */
	public synchronized void copyFrom(FlashSprite from, int[][] frames) {
		// The images are shared with from, and setImages retains each one again. Names, flag words
		// and the name map are shared by reference, while each sequence is a new FlashAction
		// filled by FlashAction.copyFrom.
		setImages(from.getImages());
		context = from.context;
		fileRoot = from.fileRoot;
		useAssets = from.useAssets;
		useEncryption = from.useEncryption;
		frameNames = from.frameNames;
		fileName = from.fileName;

		extFlags = from.extFlags;
		version = from.version;
		extVersion = from.extVersion;
		frameIndexes = from.frameIndexes;
		compressed = from.compressed;
		zoomMode = from.zoomMode;
		format = from.format;

		sourceId = from.sourceId;
		loopCount = from.getLoopCount();

		sequenceCount = from.sequenceCount;
		sequences = new FlashAction[sequenceCount];

		int j = (sequenceCount - 1);

		for (; j >= 0; j--) {

			sequences[j] = new FlashAction();
			sequences[j].copyFrom(from.sequences[j]);
		}

		currentSeq = from.currentSeq;
		bounds = new float[4];
		// from.bounds must be non-null with at least four values, or arraycopy throws.
		System.arraycopy(from.bounds, 0, bounds, 0, 4);

		if (from.polygons != null) {
			int k = from.polygons.length;
			polygons = new float[k][];
			k--;

			for (; k >= 0; k--) {
				if (from.polygons[k] != null) {
					// Each polygon copies exactly eight floats; null entries stay null.
					polygons[k] = new float[8];
					System.arraycopy(from.polygons[k], 0, polygons[k], 0, 8);
				}
			}
		}
		timeBased = from.timeBased;
		frameIntervalMs = from.frameIntervalMs;
		lastTimeMs = from.lastTimeMs;
		frameDelay = from.frameDelay;
		frameCounter = from.frameCounter;

		if (from.transform != null) {
			transform = new Matrix(from.transform);
		} else {
			transform = new Matrix();
		}
		transformDirty = from.transformDirty;
		matrixDirty = from.matrixDirty;
		boundsDirty = from.boundsDirty;
		flipX = from.flipX;
		flipY = from.flipY;
		rotationDeg = from.rotationDeg;
		alpha = from.alpha;
		// Goes through setScale, which takes absolute values and marks the dirty flags only when
		// the factors differ from this instance's.
		setScale(from.scaleXFactor, from.scaleYFactor);
		translateX = from.translateX;
		translateY = from.translateY;
		visible = true;
		loaded = true;

		// Restarts the copied current sequence at frame 0, so the clock field in use is reset and
		// the copied timing value is overwritten.
		playSequence(currentSeq);
	}

	/**
	 * 更新sprite的描绘数据
	 */
	public void update() {
		// Advances the current sequence by one frame per tick. In time-based mode a tick comes
		// once frameIntervalMs has elapsed; in counted mode it comes when frameCounter reaches 0,
		// so frameDelay 3 advances on every third call. Exceptions are printed and logged, not
		// thrown.
		try {

			if (loaded) {
				if (timeBased) {
					long current = System.currentTimeMillis();
					if (current - lastTimeMs >= frameIntervalMs) {
						sequences[currentSeq].nextFrame();
						lastTimeMs = current;
					}
				} else {
					--frameCounter;
					if (frameCounter <= 0) {
						sequences[currentSeq].nextFrame();
						frameCounter = frameDelay;
					}
				}
				// Listener order on each call: onStop when on the last frame, onFinish when on
				// frame 0, then onProgress with the frame and the count. The checks run on every
				// call, so a frame held over several calls fires them repeatedly.
				if (listener != null) {

					int frame = sequences[currentSeq].currentFrame;
					if (frame == sequences[currentSeq].frameCount - 1) {
						listener.onStop(this);
					}

					if (frame == 0) {
						listener.onFinish(this);
					}
					listener.onProgress(this, frame,
							sequences[currentSeq].frameCount);
				}

				// The frame may have changed, so getBounds recomputes on its next call.
				boundsDirty = true;
				matrixDirty = true;
			}
		} catch (Exception err) {

			err.printStackTrace();
			Logger.logDebug(err + ", ");
		}
	}

	/** 在保存的平移位置描绘 */
	public void applyTranslation() {
		// Draws at the position stored by setTranslation.
		draw(translateX, translateY);
	}

	/** 描绘方法 */
	public void draw(float x, float y) {
		// The first draw after loading or after resetStarted calls onLoaded once.
		if (loaded && visible) {

			if (!started) {

				started = true;
				if (listener != null) {
					listener.onLoaded(this);
				}
			}

			// flush variation
			updateTransform();
			
			// Looks up the shader name on each draw until it is found; once registered, the flag
			// stays set.
			if(!cacheEnabled && !TextUtils.isEmpty(name)) {
				cacheEnabled = ShaderManager.isRegistered(name);
			}
			
			ShaderProgram outer = null;
			// The active program is saved, the pool is recycled and the named shader is made
			// current. After drawing, the pooled shader is selected and the saved program is
			// restored if it differs.
			if(cacheEnabled) {
				outer = ShaderManager.getCurrent();
				
				ShaderManager.recycle();
				ShaderManager.useByName(name);
			}
			
			try {
				sequences[currentSeq].draw(images, transform, alpha, x, y,
						offset);

				// Textures from buildImages get uploadBitmap(null) for each image that reports not
				// loaded, after the first draw that reaches this point.
				if(texturesPending && images != null) {
					for (Texture image : images) {
						if(!image.isLoaded()) {
							image.uploadBitmap(null);
						}
					}
					texturesPending = false;
				}
			} catch (Exception err) {
				err.printStackTrace();
			}

			// 切换shader
			if(cacheEnabled) {
				ShaderManager.selectPooledShader();
				
				if(outer != null && outer != ShaderManager.getCurrent()) {
					ShaderManager.setCurrent(outer);
				}
			}
		}
	}

	/**
	 * Copies the array and retains each entry, so this sprite holds its own reference to every
	 * Texture. A null argument sets images to null.
	 */
	public void setImages(Texture[] i) {
		if (i != null) {
			images = new Texture[i.length];
			for (int j = 0; j < images.length; j++) {
				images[j] = i[j];
				images[j].retain();
			}
		} else {
			images = i;
		}
	}

	public Texture[] getImages() {
		return images;
	}
	

	/** 切换动作帧方法 */
	public boolean playSequence(int sequenceId) {
		// Rejects ids outside 0 to sequenceCount - 1 and any call while not loaded. A valid id
		// restarts that sequence at frame 0 and resets the clock of the current mode.
		if (!loaded || sequenceId < 0 || sequenceId >= sequenceCount || sequences == null) {
			return false;
		}
		currentSeq = sequenceId;
		sequences[sequenceId].setFrame(0);
		if (timeBased) {
			lastTimeMs = System.currentTimeMillis();
		} else {
			frameCounter = frameDelay;
		}
		transformDirty = true;
		boundsDirty = true;
		matrixDirty = true;
		return true;
	}
	
	/**
	 * The number is used as a name, not an index: 3 looks up the sequence named "3" in
	 * frameIndexes.
	 */
	public boolean playSequenceById(int sequenceId) {
		return playSequenceByName("" + sequenceId);
	}

	public boolean playSequenceByName(String name) {
		if (loaded && frameIndexes != null && frameIndexes.containsKey(name)) {
			return playSequence((Integer) frameIndexes.get(name));
		} else {
			return false;
		}
	}

	public int getFrameCount() {
		return sequences[currentSeq].getFrameCount();
	}

	/**
	 * Jumps within the current sequence and restarts the frame clock, so the new frame gets a full
	 * interval.
	 */
	public void setFrameIndex(int frameIndex) {
		if (!loaded) {
			return;
		}
		
		sequences[currentSeq].setFrame(frameIndex);
		if (timeBased) {
			lastTimeMs = System.currentTimeMillis();
		} else {
			frameCounter = frameDelay;
		}
		transformDirty = true;
		boundsDirty = true;
		matrixDirty = true;
	}

	public int getCurrentFrame() {
		return loaded ? sequences[currentSeq].getFrame() : 0;
	}

	/**
	 * Returns false while not loaded; otherwise compares the current frame with the frame count
	 * minus one.
	 */
	public boolean isLastFrame() {
		return loaded ? getCurrentFrame() == getFrameCount() - 1 : false;
	}

	/**
	 * Computes the axis-aligned box of the current frame's rectangle after scaling, flips and
	 * rotation, in the same scale-then-rotate order as updateTransform. The result is min x, min
	 * y, max x, max y.
	 */
	public float[] getBounds() {
		if (boundsDirty) {
			try {
				int currentFrame = sequences[currentSeq].currentFrame;

				float[] bounds = sequences[currentSeq].frameBounds[currentFrame];

				float minX = bounds[0];
				float minY = bounds[1];
				float maxX = bounds[2] + minX;
				float maxY = bounds[3] + minY;

				double sinVal;
				double cosVal;
				// Right angles use exact sine and cosine, so their corners take no rounding from
				// Math.sin and Math.cos.
				if (rotationDeg == 0f) {
					sinVal = 0;
					cosVal = 1;
				} else if (rotationDeg == 90f) {
					sinVal = 1;
					cosVal = 0;
				} else if (rotationDeg == 180f) {
					sinVal = 0;
					cosVal = -1;
				} else if (rotationDeg == 270f) {
					sinVal = -1;
					cosVal = 0;
				} else {
					sinVal = Math.sin(rotationDeg * Math.PI / 180);
					cosVal = Math.cos(rotationDeg * Math.PI / 180);
				}
				float transX = flipX ? -scaleXFactor : scaleXFactor;
				float transY = flipY ? -scaleYFactor : scaleYFactor;
				float dx1 = (float) (minX * cosVal) * transX;
				float dy1 = (float) (minX * sinVal) * transX;
				float dx2 = (float) (maxX * cosVal) * transX;
				float dy2 = (float) (maxX * sinVal) * transX;
				float dx3 = (float) (minY * cosVal) * transY;
				float dy3 = (float) (minY * sinVal) * transY;
				float dx4 = (float) (maxY * cosVal) * transY;
				float dy4 = (float) (maxY * sinVal) * transY;
				// Corners P1 to P4 are (minX, minY), (minX, maxY), (maxX, maxY) and (maxX, minY).
				// Each is scaled and then rotated: x·cos·sx − y·sin·sy for x, and x·sin·sx +
				// y·cos·sy for y.
				float px1 = dx1 - dy3; // P1(x, y)
				float py1 = dy1 + dx3;
				float px2 = dx1 - dy4; // P2(x, y)
				float py2 = dy1 + dx4;
				float px3 = dx2 - dy4; // P3(x, y)
				float py3 = dy2 + dx4;
				float px4 = dx2 - dy3; // P4(x, y)
				float py4 = dy2 + dx3;
				// Example: at 90 degrees and scale 1, the box 0, 0, 10, 20 gives corners (0,0),
				// (-20,0), (-20,10) and (0,10), so the result is -20, 0, 0, 10.
				float tmp;
				/*
				 * px1/py1 逐步保存最大值, 最小值依次移至px2/py2, px3/py3, px4/py4
				 */
				if (!(px1 > px2)) {
					if (px1 < px2) {
						tmp = px1;
						px1 = px2;
						px2 = tmp;
					} else
						px2 = px1;
				}
				if (!(py1 > py2)) {
					if (py1 < py2) {
						tmp = py1;
						py1 = py2;
						py2 = tmp;
					} else
						py2 = py1;
				}
				/* P3 */
				if (!(px2 > px3)) {
					if (px1 < px3) {
						px1 = px3;
						px3 = px2;
					} else
						px3 = px2;
				}
				if (!(py2 > py3)) {
					if (py1 < py3) {
						py1 = py3;
						py3 = py2;
					} else
						py3 = py2;
				}
				/* P4 */
				if (!(px3 > px4)) {
					if (px1 < px4) {
						px1 = px4;
						px4 = px3;
					} else
						px4 = px3;
				}
				if (!(py3 > py4)) {
					if (py1 < py4) {
						py1 = py4;
						py4 = py3;
					} else
						py4 = py3;
				}
				bounds[0] = px4;
				bounds[1] = py4;
				bounds[2] = px1;
				bounds[3] = py1;
				boundsDirty = false;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return bounds;
	}

	/**
	 * 设置比例 (默认1, 1)
	 */
	public void setScale(float x, float y) {
		// Negative factors are made positive because mirroring is carried by flipX and flipY; -2,
		// 1 is stored as 2, 1.
		x = x < 0 ? -x : x;
		y = y < 0 ? -y : y;
		if ((x != scaleXFactor) || (y != scaleYFactor)) {
			scaleXFactor = x;
			scaleYFactor = y;
			transformDirty = true;
			boundsDirty = true;
			matrixDirty = true;
		}
	}

	/**
	 * Only stores the position and marks nothing dirty, because the translation reaches drawing
	 * only as the x and y passed to draw.
	 */
	public void setTranslation(float x, float y) {
		if (x != translateX || y != translateY) {

			translateX = x;
			translateY = y;
		}
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Rebuilds the Matrix only when transformDirty is set: scale with a negated factor for each
	 * flip, then rotation about the origin.
	 */
	private void updateTransform() {
		if (transformDirty) {
			transform.reset();
			transform
					.setScale(flipX ? -scaleXFactor : scaleXFactor,
							flipY ? -scaleYFactor : scaleYFactor);
			transform.postRotate(rotationDeg);
			transformDirty = false;
		}
	}

	public int getLoopCount() {
		return this.loopCount;
	}
	
	/**
	 * Ignores zero or negative values. The change reaches only instances created afterwards, whose
	 * constructor passes the values to setScale.
	 */
	public static void setGlobalScale(float sx, float sy) {
		if(sx > 0 && sy > 0) {
			scaleX = sx;
			scaleY = sy;
		}
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Lets the next draw call onLoaded again.
	 */
	public void resetStarted() {
		started = false;
	}
}
