import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * GameLoop runs one frame of a state machine keyed on m_GameSwitch. Each state's handler returns a
 * code that picks the next state, and 10 always leads back to the title state 259.
 */
public class BilliardCanvas extends GameCanvas implements Runnable {

	private int SelMenu = -1;

	// Application
	private boolean isKeyPressed = false;  // Key state change notification flag

	private static boolean inChange = false;
	private static boolean isLoading = false;

	// -----------------------
	// Application

	// Root class
	private billiard m = null;

	// Data for resources (/res.dat)
	private static byte[] resourceData;	// data
	private static int resourceNumber;		// number of resources
	private static int[][] resourcePos;	// offset & size

	// Data for images gotten from Resource File
	private static byte[] byte_array;

	// Resource Files
	private String[] snd_list = {
		"/f2all_127.out",
		"/2hit_127.out"
	};

	String[] m_ResFileList = new String[]{};

	// Image
	static Image img_logo;
	static Image img_buf;

	static Image[] img = null;

	// Sound
	private static boolean[] p_sound = new boolean[2];
	private static Player[] s_sound = null;
	// --------------------
	boolean platform_N;	// if platform is N-series then true, else false

	private int keymemo = 0;
	private int key1shot = 0;
	private int im_key = 0;
	static int ArrowKeyTim = 0;

	private PickTask timer = null;

	static int currentScore = 0;

	// Logo display start time
	static long m_LogoShowStartTime;
	//	Graphics and image
	static Graphics g;
	static Random rand;

	//	Values related sound
	static boolean f_sound = false;

	//	Values related game progress
	static int m_GameSwitch = 100;
	static int m_mode = 0;
	static int m_help;

	//	Position and Size
	static int offsetX = 0;
	static int offsetY = 0;
	static int screenW;
	static int screenH;
	static int m_counter = 0;
	static int[] fKey = new int[19];					// Key Hold time

	static boolean m_Break;

	static int m_GameMode;
	static int m_PlayerTurn;

	static int m_LvRecord;

	static Font MyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	static int fontHeight = MyFont.getHeight();

	int CpuThinking = 0;

	public void GameLoop() {
		CheckKey();

		// TitleInit is called every frame until it returns 1, then the title screen starts.
		if (m_GameSwitch == 259) {
			//	Initialization processing (once only when initialized)
			if (1 == TitleInit()) {
				AdventureInit(true);
				m_GameSwitch = 260;
				m_counter = -1;
			}
		} else if (m_GameSwitch == 260) {
			int ret = TitleMain();
			switch (ret) {
			case 1:
				m_GameSwitch = 266;
				m_GameMode = -1;
				m_counter = -1;
				break;
			case 2:
				m_GameSwitch = 367;
				m_help = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 266) {
			int ret = ChooseMode();
			switch (ret) {
			case 0:
			case 2:
				m_GameSwitch = 261;
				m_counter = -1;
				m_PlayerTurn = 1;
				break;
			case 1:
				ret = ChooseComLevel();
				// The computer-level screen can also cancel back to the title with 10.
				if (ret == 10) {
					m_GameSwitch = 259;
					m_mode = 0;
					m_counter = -1;
					break;
				}
				m_GameSwitch = 267;
				m_counter = -1;
				break;
			case 3:
				m_GameSwitch = 267;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 267) {
			int ret = Banking();
			switch (ret) {
			case 1:
				m_GameSwitch = 261;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 261) {
			StageInit();
			m_GameSwitch = 268;
			m_Break = true;
			m_counter = -1;
		} else if (m_GameSwitch == 268) {
			int ret = ChoosePosition();
			switch (ret) {
			case 1:
				m_GameSwitch = 262;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 262) {
			int ret = ChooseShot();
			switch (ret) {
			case 1:
				m_GameSwitch = 264;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 264) {
			int ret = BoundBall();
			switch (ret) {
			case 1:
				m_GameSwitch = 269;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 269) {
			int ret = AllBallStoped();
			switch (ret) {
			case 1:
				m_GameSwitch = 268;
				m_counter = -1;
				break;
			case 2:
				m_GameSwitch = 262;
				m_counter = -1;
				break;
			case 3:
				m_GameSwitch = 270;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 270) {
			int ret = GameClear();
			switch (ret) {
			case 1:
				GameOver();
				m_GameSwitch = 259;
				m_mode = 0;
				m_counter = -1;
				break;
			case 2:
				m_GameSwitch = 267;
				m_counter = -1;
				break;
			case 3:
				AllGameClear();
				m_GameSwitch = 259;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 100) {
			int ret = GameInit();
			switch (ret) {
			case 1:
				m_GameSwitch = 101;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 101) {
			int ret = GameLoading();
			switch (ret) {
			case 1:
				m_GameSwitch = 102;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 102) {
			int ret = ShowLogo();
			if (1 == ret) {
				m_GameSwitch = 259;
				m_counter = -1;
			}
		} else if (m_GameSwitch == 367) {
			int ret = HelpIndex();
			switch (ret) {
			case 2:
				m_GameSwitch = 259;
				m_counter = -1;
				break;
			case 1:
				m_GameSwitch = 456;
				m_counter = -1;
				break;
			}
		} else if (m_GameSwitch == 456) {
			int ret = HelpMain();
			switch (ret) {
			case 1:
				m_GameSwitch = 367;
				m_counter = -1;
				break;
			case 10:
				m_GameSwitch = 259;
				m_counter = -1;
				break;
			}
		}

		// Only the lowest-indexed pending sound plays each frame. The flags are not cleared here.
		for (int i = 0; i < p_sound.length; i++) {
			if (p_sound[i]) {
				PlaySound(i);
				break;
			}
		}

		// Every transition sets m_counter to -1, so this increment makes a new state's first frame
		// see 0.
		m_counter++;
	}

	void SaveScr() {
	}

	void LoadScr() {
	}

	//	Game init
	public int GameInit() {
		rand = new Random();

		//	Load image data
		try {
			img_logo = Image.createImage("/simple.gif");
		} catch (Exception e) {
		}
		m_LogoShowStartTime = System.currentTimeMillis();

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenW, screenH);
		MyDrawImage(g, img_logo, 16 + offsetX, 19 + offsetY);

		screenUpdate();

		//	Read score value
		LoadScr();

		setCommandLabel(0, "");
		setCommandLabel(1, "");

		m_mode = 0;

		// Score and level record are kept in slots 0 and 1 of "billiard_rs".
		currentScore = readIntFromSP("billiard_rs", 0);
		m_LvRecord = readIntFromSP("billiard_rs", 1);
		f_sound = (1 == readIntFromSP("billiard_snd", 0));

		CpuThinking = 0;

		return 1;
	}

	//	Load resource file, Description of arrangement
	public final void initResource(String res) {
		DataInputStream inDat = null;
		try {
			{
				resourceData = null;
				System.gc();

				inDat = new DataInputStream(getClass().getResourceAsStream(res));
				// res.dat and snd.dat layout: two marker bytes, a 4-byte total data size, a 2-byte
				// entry count, one 2-byte size per entry, then all the data packed in order.
				// readChar is unsigned, so each entry is at most 65535 bytes.
				if (inDat.read() != 0xCD) m.notifyDestroyed();
				if (inDat.read() != 0x95) m.notifyDestroyed();

				resourceData = new byte[inDat.readInt()];
				resourceNumber = inDat.readChar();

				resourcePos = new int[resourceNumber][2];
				int pos = 0;
				for (int i = 0; i < resourceNumber; i++) {
					// Offsets are running sums of sizes. Sizes 10, 20 and 5 give offsets 0, 10 and
					// 30.
					resourcePos[i][0] = pos;
					resourcePos[i][1] = inDat.readChar();
					pos += resourcePos[i][1];
				}

				inDat.read(resourceData);
			}

		} catch (Exception e) {
			// Loading error processing
		} finally {
			if (inDat != null) {
				try {
					inDat.close();
				} catch (Exception e) {}

			}
		}

		inDat = null;
		System.gc();
	}

	//	Get a resource
	public final byte[] getResourceData(int i) {
		byte[] btmp = null;
		// Returns a fresh copy of entry i, or null when i is outside 0..resourceNumber-1.
		if (0 <= i && i < resourceNumber) {
			btmp = new byte[resourcePos[i][1]];
			System.arraycopy(resourceData, resourcePos[i][0], btmp, 0, btmp.length);
		}
		return btmp;
	}

	//	Loading process
	private int GameLoading() {
		// The loop makes 44 steps. Steps 0-40 load res.dat entries 0-40 as images, step 41 builds
		// an image in code, and steps 42-43 load snd.dat entries 0-1 as MIDI players.
		int num = 44, n = 0, nn = 0;
		int n_img = 0, n_resimg = 0, n_snd = 0, n_res = 0;
		DataInputStream inDat = null;

		// There are 42 image slots: 41 from res.dat plus 1 made by MakeImageFromPrg.
		img = new Image[42];
		s_sound = new Player[2];
		isLoading = true;
		while (n < num) {
			try {
				if (n < 0) {
					// Set resource image (object)
					try {
						img[n_img] = Image.createImage("/" + m_ResFileList[n_resimg] + ".gif");

					} catch (IllegalArgumentException e) {
					} catch (Exception e) {
						// Error reading image
					}
					n_img++;
					n_resimg++;
				} else if (n < 41) {
					// Set other image
					if (n == 0) {
						// Load external resource database
						initResource("res.dat");
					}

					// Each failure runs gc and tries again. The loop exits only once the image is
					// created.
					while (true) {
					try {
						byte_array = getResourceData(n - 0);
						img[n_img] = Image.createImage(byte_array, 0, byte_array.length);
						break;
					} catch (Exception e) {
						System.gc();
						byte_array = null;
						}
					}
					n_img++;
					n_res++;
				} else if (n < 42) {
					// Set images created in-program
					MakeImageFromPrg(n_img);
					n_img++;
				} else {
					if (n < 44) {
						// Set sound
						if (n == 42) {
							// Load external resource database
							initResource("snd.dat");
						}

						// Same retry-after-gc pattern. n_snd advances only on success, so the same
						// entry is retried.
						while (true) {
						try {
							byte_array = getResourceData(n_snd - 0);
							ByteArrayInputStream in1 = new ByteArrayInputStream(byte_array);
							s_sound[n_snd] = Manager.createPlayer(in1, "audio/midi");
							s_sound[n_snd].realize();
							s_sound[n_snd].prefetch();
							n_snd++;
							n_res++;
							break;
						} catch (Exception e) {
							System.gc();
							byte_array = null;
							}
						}
					} else {
						try {
							inDat = new DataInputStream(getClass().getResourceAsStream(snd_list[n_snd]));

							s_sound[n_snd] = Manager.createPlayer(inDat, "audio/midi");
							s_sound[n_snd].realize();
							s_sound[n_snd].prefetch();

							inDat.close();
							inDat = null;
						}
						catch (Exception e) {
							// Load error: Just skip
						}
						finally {
							if (inDat != null) {
								try {
									inDat.close();
								} catch (Exception e) {}
							}
						}
						inDat = null;
						n_snd++;
						n_resimg++;
					}
				}
			} catch (Exception e) {
				//Not load anything
			}
			n++;
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenW, screenH);

			MyDrawImage(g, img_logo, 16 + offsetX, 19 + offsetY);
			MyDrawStringCenterLogo(g, "Now Loading..", 195 + offsetY, true, true);
			MyDrawStringCenterLogo(g, "Wait [" + Integer.toString(n) + "/" + Integer.toString(num) + "]", 210 + offsetY, true, true);

			int put = 210 + offsetY + (1 + fontHeight);
			g.setColor(0);
			g.drawRect(35 + offsetX, put, 138, 10);
			// Multiply before dividing so integer division does not round small steps to zero.
			// With n=22, 138*22/44 = 69 pixels.
			g.fillRect(35 + offsetX, put, 138 * n / num, 10);
			MyDrawStringCenterLogo(g, "\u5de6\uff7f\uff8c\uff84\uff77\uff70\uff1a\u3000\uff92\uff86\uff6d\uff70\u8868\u793a", 244 + offsetY, true, true);
			screenUpdate();
		}
		isLoading = false;
		return 1;
	}

	//	Logo display
	public int ShowLogo() {
		// Ends the logo state once the time elapsed since GameInit is non-negative.
		long waittime = System.currentTimeMillis() - m_LogoShowStartTime;
		if (waittime >= 0) {
			return 1;
		}

		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenW, screenH);

		MyDrawImage(g, img_logo, 16 + offsetX, 19 + offsetY);
		MyDrawStringCenterLogo(g, "Now Initializing..", 195 + offsetY, true, true);

		int put = 195 + offsetY + (1 + fontHeight);
		screenUpdate();
		return 0;
	}

	//	Help index screen
	public int HelpIndex() {
		String[] strHelp = {
			"\u57fa\u672c\uff99\uff70\uff99", "\uff7c\uff6e\uff6f\uff84\u65b9\u5411\u8abf\u6574",
			"\u649e\u70b9\u8abf\u6574/\uff8a\uff9f\uff9c\uff70\u6c7a\u5b9a",
			"\uff8a\uff9e\uff9d\uff77\uff9d\uff78\uff9e", "FOUL/SCRATCH",
			"\uff8c\uff98\uff70\uff8e\uff9e\uff70\uff99", "\u672c\uff79\uff9e\uff70\uff91\u306e\u7279\u5fb4",
			"\uff7d\uff7a\uff71", "\uff71\uff84\uff9e\uff8a\uff9e\uff72\uff7d"
		};
		// Binary minus binds tighter than >>, so this centres ten text lines in the 276-pixel
		// layout and moves up one line. With fontHeight 16, (276-160)>>1 = 58, minus 16 gives 42.
		int ini = (276 - fontHeight * 10 >> 1) - fontHeight;
		int num = 0;

		//	Set command labels	Label number 0: SoftLabel1 1: SoftLabel2
		setCommandLabel(0x01, "\uff80\uff72\uff84\uff99");		//Back 
		setCommandLabel(0x02, "");

		// Runs its own key and paint loop until a command or the select key returns. A return of 1
		// opens the chosen help page, and 2 goes back to the title.
		do {
			//	Operation processing
			CheckKey();
			SelMenu = getSelectCommand();
			switch (SelMenu) {
			case 0:	//	SoftLabel1 (sound ON / OFF)
				// This is true for any state of 256 or more, including this help state (367).
				if (0 != (m_GameSwitch >> 8)) {
					CheckSound();	//	Set the sound
				}
				break;
			case 1:
				inChange = true;
				return 2;
			case 2:
			case 3:
				break;
			case 4:
				m.notifyDestroyed();
				break;
			default:
				if (1 == fKey[14] || 1 == fKey[8]) {
					inChange = true;
					return 1;
				}
			}
			if (1 == fKey[10] || 1 == fKey[5]) {
				m_help--;
				// The selection wraps around within 0..8, the nine entries of strHelp.
				if (m_help < 0) {
					m_help = 8;
				}
			}
			if (1 == fKey[11] || 1 == fKey[0]) {
				m_help++;
				if (m_help >= 9) {
					m_help = 0;
				}
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, screenW, screenH);

			for (int i = 0; i < 9; i++) {
				num = ini + fontHeight * (1 + i) + 2;

				boolean sel;
				if (i == m_help) {
					sel = true;
				} else {
					sel = false;
				}
				MyDrawStringCenter(g, strHelp[i], num + offsetY, sel, true);
			}

			screenUpdate();
			inChange = false;
		} while (true);
	}

	//	Initialization process when started
	public void StartInit() {
		//	Get the width and height of the screen
		screenW = getWidth();
		screenH = getHeight();

		//	Center the display
		int x = screenW - 208 >> 1;
		if (x < 0) {
			x = 0;
		}
		int y = screenH - 276 >> 1;
		if (y < 0) {
			y = 0;
		}
		offsetX = x;
		offsetY = y;

		//	Settings or the like Key
		InitKey();

		//	Set the drawing destination and drawing object to be used by the off-screen image
		img_buf = Image.createImage(screenW, screenH);
		g = img_buf.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenW, screenH);
		g.setFont(MyFont);

		// Set the flag in the case of N-Series
		platform_N = false;

		//	Create the timer
		timer = new PickTask();
		System.gc();
	}

	//	Settings or the like Key
	void InitKey() {
		key1shot = 0;
		keymemo = 0;
		im_key = 0;
		for (int i = 0; i < fKey.length; i++) {
			fKey[i] = 0;
		}
	}

	//	Keystroke time countermeasures, viewing
	void CheckKey() {
		@SuppressWarnings("unused") int ox,oy;
		ox = oy = 0;
		int im_key = this.im_key;

		// key1shot keeps only the bits that are set now but were clear last frame. For example,
		// keymemo 0b01 and im_key 0b11 give 0b10.
		key1shot = (keymemo ^ im_key) & im_key;
		keymemo = im_key;

		// Keys on bits 17 and 18 are taken as a single press only
		if (key1shot == 131072 || key1shot == 262144) {
			this.im_key = 0;
		}

		// fKey[i] counts frames held. It is 0 when released and 1 on the first frame, because a
		// new press is also in keymemo and rises from 0. Screens test "== 1" for a single press.
		for (int i = 0; i < fKey.length; i++) {
			int key_bit = 1 << i;
			if ((key_bit & keymemo) != 0) {	//	Long-held (because the key is pressed)
				fKey[i]++;
			} else if ((key_bit & key1shot) != 0) {	//	New press
				fKey[i] = 1;
			} else {
				fKey[i] = 0;
			}
		}

		// Hold time measurement for Arrow key repeat input
		if ((fKey[12] + fKey[13] + fKey[10] + fKey[11] +
			 fKey[7] + fKey[9] + fKey[5] + fKey[0]) > 0) {
			ArrowKeyTim++;
		} else {
			ArrowKeyTim = 0;
		}

		//	Set whether a key has been pressed
		isKeyPressed = false;
	}

	//	Change the sound setting (and the ON / OFF)
	void CheckSound() {
		// The toggled setting is stored as 1 or 0 in slot 0 of "billiard_snd", which GameInit
		// reads back.
		f_sound =! f_sound;
		if (f_sound) {
			setCommandLabel(0x00, "\u266a\uff75\uff9d");
		} else {
			setCommandLabel(0x00, "\u266a\uff75\uff8c");
		}
		writeIntToSP("billiard_snd", (f_sound ? 1 : 0), 0);
	}

	//	Sound output
	public void PlaySound(int num) {
		if (!f_sound) {
			return;
		}

		try {
			// Only a PREFETCHED player is started, so a sound that is already playing is not
			// restarted.
			if (s_sound[num].getState() == Player.PREFETCHED) {
				s_sound[num].start();
			}
		} catch (MediaException se) {
		} catch (Exception e) {}
	}

	//	Create a random number
	int MyRand() {
		int n;
		n = rand.nextInt();
		n = MyAbs(n);
		return n;
	}

	//	Show a string
	public void MyDrawString(Graphics g, String str, int x, int y, boolean on, boolean useShadow) {
		if (useShadow) {
			g.setColor(0x808080);
			g.drawString(str, x + 1, y + 1, Graphics.BOTTOM | Graphics.LEFT);
			if (on) {
				g.setColor(0xFFFFFF);
				g.drawString(str, x, y, Graphics.BOTTOM | Graphics.LEFT);
			}
		} else {
			g.drawString(str, x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	class PickTask {

		private Timer timerUse;
		private boolean b_firstStart = true;
		boolean b_timerStart = false;
		private TimerTask task = new TimerTask() {
			public void run() {
			}
		};

		public PickTask() {
			this.timerUse = new Timer();
		}

		public void start() {
			try {
				// A java.util.TimerTask can be scheduled only once, so later start calls only set
				// b_timerStart. stop clears that flag and leaves the Timer running.
				if (b_firstStart) {
					this.timerUse.schedule(task, 1000, 1000);
					b_firstStart = false;
				}

				b_timerStart = true;
			} catch (Exception e) {
			}
		}

		public void stop() {
			try {
				if (b_timerStart) {
					b_timerStart = false;
				}
			} catch (Exception e) {
			}
		}
	}

}
