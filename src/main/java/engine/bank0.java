package engine;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Stack;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class bank0 {
	
	public class ui extends JPanel implements Runnable, KeyListener {
		
		private static final long serialVersionUID = 1L;

		public static final int xlength = 256;
		public static final int ylength = 224;
		
		public static final int scale = 1;
		
		private Thread process;
		
		private boolean power;
		
		// display and display related objects
		
		private int fps = 60;
		private long processtime = 1000 / fps;
		private BufferedImage image;
		private Graphics2D graphics;
		
		private volatile gamemodeselect modes;
		
		
		BufferedImage soapm;
		
		public ui(){
			setPreferredSize(new Dimension(xlength, ylength));
			setFocusable(true);
			setBackground(new Color(0, 0, 0));
			requestFocus();
			
			vram = new BufferedImage(128, 1536, BufferedImage.TYPE_INT_ARGB);
			
			}
			
		@Override
		public void addNotify() {
			super.addNotify();
				// The loop starts only once the panel is attached, since getGraphics gives null
				// before then. The null check stops a second attach from starting another thread.
				if(process == null) {
					process = new Thread(this);
					addKeyListener(this);
					process.start();
					}
				}
			
		private void gameinit() {
			image = new BufferedImage(xlength, ylength, BufferedImage.TYPE_INT_ARGB);
			graphics = (Graphics2D) image.getGraphics();
			power = true;
			modes = new gamemodeselect();
			stack = new Stack<Object>();
			}
			
		@Override
		public void run() {
			gameinit();
			
			while(power) {
				long boot = System.nanoTime();
					
				loop();
				uploadgfx();
				draw();
					
				long nmi = System.nanoTime() - boot;
				// nmi is in nanoseconds and is converted to milliseconds against the 16 ms budget
				// (1000 / 60, truncated). An overrun frame still sleeps 5 ms.
				long waitfornmi = processtime - nmi / 1000000L;
					
				if (waitfornmi < 0L) waitfornmi = 5L;
					
					try{
					Thread.sleep(waitfornmi);
					}
					catch(Exception error) {
						error.printStackTrace();
					}
					}
				}
			
		private void loop() {
			modes.update();
			framecounter++;
			}
			
		private void uploadgfx() {
			modes.draw(graphics);
			}
			
		private void draw() {
			
			try {
			soapm = loadimage("/gfxdata/gfx32.png", false);
			}
			
			catch (IOException e) {
				System.out.println("fd");
			}
			
			Graphics screen = getGraphics();
			
			screen.drawImage(image, 0, 0, xlength * scale, ylength * scale, null);
			screen.dispose();
			}

		@Override
		public void keyTyped(KeyEvent e) {
			
		}

		@Override
		public void keyPressed(KeyEvent key) {
			if (modes != null)
				modes.keyPressed(key.getKeyCode());
		}

		@Override
		public void keyReleased(KeyEvent key) {
			if (modes != null)
				modes.keyReleased(key.getKeyCode());
		}
		}

	public BufferedImage vram;
	public int framecounter;
	public int logotimer;
	public BufferedImage oamtile;
	public int keepmode;
	public float darkness;
	public boolean fadeout;
	public byte screens;
	public short levelnumber;
	public boolean forcecrash;
	public boolean ground;
	public float soapmanx;
	public float soapmany;
	public float soapmaninitx;
	public float soapmaninity;
	public float soapmanxspeed;
	public float soapmanyspeed;
	public float layer1x;
	public float layer1y;
	public short controllermap;

	public short[][][][] layer1data;
	public short[][] layer2data;
	public short[][] layer3data;
	LinkedList<Sprite> spritedata;
	soapman player;

	public byte[][] map16gfx;
	public byte[] collisionpointers;
	public bankd.map16tile[] tiles;
	Stack<Object> stack;
	ArrayList<Sprite> sprnum;

	public Rectangle soapmanbox;
	byte animation;
	short walkCycle;
	public int blockx;
	public int blocky;
	public bank0(String path){
		
		
		// An empty path loads from the classpath. Otherwise the path is put in front of every
		// resource path, and those already start with "/".
		if (!path.equals(""))
		{ 
			externalFile = true; 
			filepath = path;
		}
			// call to the window
		
		window = new JFrame("Soap Man's World");
		window.setContentPane(new ui());
		window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		window.setResizable(false);
		window.pack();
		window.setVisible(true);
		
		map16 = new bankd(this);
		
	}
	public String filepath;
	public boolean externalFile = false;
	bankd map16;
	JFrame window;
	public static void main(String[] args){
		if (args.length > 0)
		{
			System.out.println("Injecting data");
			new bank0(args[0]);
		}
		else
		{
			System.out.println("No data to inject");
			new bank0("");
		}
		}// end main
	public BufferedImage loadimage(String url, boolean external) throws IOException {
		if (external)
		{
			System.out.println(filepath + url);
			return ImageIO.read(new File(filepath + url));			
		}
		else
		{
			return ImageIO.read(getClass().getResource(url));
		}
		
	}
	public class gamemodeselect {

	private ArrayList<gamemodes> gameStates;
	private int currentState;

	public static final int MENUSTATE = 0;
	public static final int LEVEL1STATE = 1;

	public gamemodeselect() {
		
		gameStates =new ArrayList<gamemodes>();

		currentState = 0;

		// List order is the mode number: 0 load logo, 1 logo, 2 load level, 3 level, 4 win.
		// setState and advanceState rely on these indices.
		gameStates.add(new loadbathroomcorplogo(this));
		gameStates.add(new bathroomlogo(this));
		gameStates.add(new loadlevel(this)); // 2
		gameStates.add(new level(this)); // 3
		gameStates.add(new winner(this)); // 4
	}

	public void setState(int state) {
		currentState = state;
		gameStates.get(currentState).init();
	}
	public void advanceState(int step){
		// The switch is relative: from mode 1, a step of 1 goes to mode 2.
		currentState = currentState + step;
		gameStates.get(currentState).init();
	}
	public void update() {
		gameStates.get(currentState).update();
	}
	public void draw(Graphics2D g) {
		
		g.clearRect(0,0,ui.xlength,ui.ylength);
		
		gameStates.get(currentState).draw(g);
			
	}
	public void keyPressed(int k) {
		gameStates.get(currentState).keyPressed(k);
	}
	public void keyReleased(int k) {
		gameStates.get(currentState).keyReleased(k);
	}
	public void uploadtovram(BufferedImage fg1, BufferedImage fg2, BufferedImage bg1, BufferedImage fg3, BufferedImage sp1, BufferedImage sp2, BufferedImage sp3, BufferedImage sp4)
	{
		// A new vram replaces the old one, so the player tiles at y 1040 are gone until dmaplayer
		// runs again. Slots by y: fg1 0, fg2 128, bg1 256, fg3 384, sp1 1024, sp2 1152, sp3 1280,
		// sp4 1408.
		vram = new BufferedImage(128, 1536, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = vram.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
			
		g.drawImage(fg1, 0, 0, null);
		g.drawImage(fg2, 0, 128, null);
		g.drawImage(bg1, 0, 256, null);
		g.drawImage(fg3, 0, 384, null);
		g.drawImage(sp1, 0, 1024, null);
		g.drawImage(sp2, 0, 1152, null);
		g.drawImage(sp3, 0, 1280, null);
		g.drawImage(sp4, 0, 1408, null);	
		g.dispose();

	}
	public void clearram()
	{
		oamtile = null;
		keepmode = 0;
		darkness = 0;
		fadeout = false;
		screens = 0;
		levelnumber = 0;
		forcecrash = false;
		soapmanx = 0;
		soapmany = 0;
		soapmanxspeed = 0;
		soapmanyspeed = 0;
	}
	public void fade() // fades the screen in or out, one step every other frame
		{
		// keepmode alternates 1, 0, 1, 0, and darkness moves 1/15 only on the frames where it is
		// 0. A full fade is 15 steps over 30 frames. loadlevel.update toggles the same keepmode.
		keepmode--;
		if(keepmode < 0)
		{
			keepmode = 1;
			}
		// With fadeout set, the screen darkens and then the next mode starts. Otherwise it
		// lightens and, once fully lit, sets fadeout. In the level mode, fadeout being true
		// therefore means the fade-in has ended.
		if (fadeout)
			{
			if (darkness == 1.0f) // checks whether the screen is completely black using a 32-bit float data type
			{
				fadeout = false;	
				advanceState(1); // adds 1 to the current game mode. if currently in mode 1, values will be set to mode 2
				}
			else
			{
			if(keepmode == 0)	
				darkness += 1f/15f;
				}
		}
		else
		{
			if (darkness <= 0)
			{
				fadeout = true;
			}
			
			else
			{
			if(keepmode == 0)	
				darkness -= 1f/15f;
					
				}
			}
		}
	public void drawfade(Graphics2D g)
	{
 /* draws a transparent picture of a black rectangle to make the screen dark
  * ranges from 0-1, 0 making the image invisible and 1 making the image being completely black  
  */
		
		if(darkness < 0)
		{
			darkness = 0;
		}
		else if(darkness > 1)
		{
			darkness = 0;
		}
		// Color rejects an alpha outside 0-1, so darkness is forced into range first. A value
		// above 1 becomes 0, which gives a clear screen.
		g.setColor(new Color(0.0f, 0.0f, 0.0f, darkness));
		g.fillRect(0, 0, ui.xlength, ui.ylength);
		
	}
}

public abstract class gamemodes {
	
	protected gamemodeselect gsm;
	
	public abstract void init();
	public abstract void update();
	public abstract void draw(Graphics2D g);
	public abstract void keyPressed(int k);
	public abstract void keyReleased(int k);
	
	}
public class loadbathroomcorplogo extends gamemodes {
	public BufferedImage logo;
	int wastetime = 30;

	public loadbathroomcorplogo(gamemodeselect gsm){
		this.gsm = gsm;
		try{
		logo = loadimage("/gfxdata/GFX.png", externalFile);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override public void init() {
		
	}

	@Override public void update() {
		// These run every frame until the switch, so the cleared state, the logo in vram and level
		// 105 are in place whenever the mode changes, after 31 frames.
		logotimer = 64;
		gsm.clearram();
   		gsm.uploadtovram(null, null, null, null, logo, null, null, null);
		fadeout = true;

		levelnumber = 105;

		if (wastetime == 0)
		{
			gsm.setState(gamemodeselect.MENUSTATE + 1);
		}
		else
			wastetime--;
		
	}

	@Override public void draw(Graphics2D g) {
		
		
	}

	@Override public void keyPressed(int k) {
		
	}

	@Override public void keyReleased(int k) {
		
	}
}
public class bathroomlogo extends gamemodes {
		
	public bathroomlogo(gamemodeselect gsm){
		this.gsm = gsm;
	}
	
	@Override public void init() {
		
		audio.sendaudio((short)1);		
	}

	@Override public void update() {

		// The logo shows for 64 frames, then fades out, and the fade then advances to mode 2.
		if (logotimer == 0)
		{
			gsm.fade();
		}
		else
		{
			logotimer--;
		}
		
	}

	@Override public void draw(Graphics2D g) {
		oamtile = vram.getSubimage(16, 1024, 64, 16);
		
		g.drawImage(oamtile, 96, 104, null);
		gsm.drawfade(g);
		
	}

	@Override public void keyPressed(int k) {
		
	}

	@Override public void keyReleased(int k) {
		
	}
		
	}

public class loadlevel extends gamemodes 
{
	int wastetime = 30;
	byte solarMagicVersion = 1;
	public loadlevel(gamemodeselect gsm){
		this.gsm = gsm;
	}
	@Override public void init() {
		
	}

	@Override public void update() {
		
		keepmode--;
		
		if(keepmode < 0)
			keepmode = 1;
		 //sets up the header and then the level info
		/*
		 * The 16 slots here will change depending on the 
		 * proposed level info stored in the level data 
		 * each slot will hold a value.
		 */
		
		byte[] header = new byte[] { 
				's','o','a','p', 'm','a', 'n', 'w', 'o','r','l','d', 'l', 'v', 'l', 0};
		byte[] levelInformation = new byte[16];
		
		/* each of the slots give different information. like the solar magic version 
		 * Important to note, they are all unsigned bytes, meaning you may have to 
		 * tweak the information and make sure the data stays in place
		 */
		
		try (inject levelFile = new inject("/level/level" + levelnumber + ".sml", externalFile, filepath)) {
			
			// The file must start with exactly these 16 header bytes, including the trailing 0.
			// Any mismatch leaves through the IllegalArgumentException handler with forcecrash
			// set.
			for(int i = 0; i < header.length; ++i) {
				byte data = levelFile.read();
				if(data != header[i]){
					throw new IllegalArgumentException("Found value " + data + " instead of " + header[i] + ". The level is invalid, and the game cannot load.");
				}
			}
			
			// the for loop decides how many slots are filled
			
			for(int i = 0; i < header.length; ++i) {
				// These 16 bytes are the level information slots. Slot 0 is the format version,
				// slots 1-8 pick the gfx file for each vram slot, slot 10 is the screen count and
				// slot 11 the sprite count.
				levelInformation[i] = levelFile.read();
			}

			// solar magic compatible if the header saves this one
			
			if(levelInformation[0] > solarMagicVersion){
				throw new IllegalArgumentException("A newer version of the level was detected. The level is invalid, and the game cannot load.");
			}

			// retrieving level data from the level storage
			
			screens = levelInformation[10];
			// Each screen is 32 rows by 16 columns of 16-pixel tiles, so it is 256 pixels wide and
			// 512 tall. The camera clamps to -(screens-1)*256 and -288 (512 - 224) for this
			// reason.
			layer1data = new short[1][screens][32][16];//[layer][screen][row][column]
			
			layer2data = new short[32][16];
			spritedata = new LinkedList<Sprite>();
			// set up the graphics loading
			
			BufferedImage[] tileset = new BufferedImage[8];

			for(byte i = 0; i < 8; ++i) {
			try{
			// The slot byte is masked to 0-255, so 0x90 loads gfx144 rather than a negative name.
			// A file that fails to load leaves its slot null.
			tileset[i] = loadimage("/gfxdata/gfx" + (levelInformation[i+1] & 0xff) + ".png", externalFile);
			}
			catch(Exception e){
				System.out.println("The file cannot be loaded.");
				}
			}
			gsm.uploadtovram(tileset[0], tileset[1], tileset[2], tileset[3], tileset[4], tileset[5], tileset[6], tileset[7]);
			for(int scr = 0; scr < screens; ++scr)
			{
				for(int i = 0; i < 32; ++i){
					for (int j = 0; j < 16; ++j){
						short high = levelFile.read();
						// Tiles are stored big-endian, two bytes each, screen by screen and row by
						// row. Layer 1 takes screens * 1024 bytes, followed by 1024 bytes of layer
						// 2.
						layer1data[0][scr][i][j] = (short)((high << 8) + (levelFile.read() & 0xff));
						// data is obtained here and put into short[][]
						// note that every row at an X-coordinate plane of j is filled before advancing the 16 for loop by one
					}
				}
			}
			
			for(int i = 0; i < layer2data.length; ++i){
				for(int j = 0; j < layer2data[0].length; ++j){
					short high = levelFile.read();
					layer2data[i][j] = (short)((high << 8) + (levelFile.read() & 0xff));
				}
			}
		
			int[] spriteBytes = new int[4];
			
			for(int i = 0; i < (levelInformation[11] & 0xff); ++i){
				for(int b = 0; b < spriteBytes.length; ++b){
					spriteBytes[b] = (levelFile.read() & 0xff); // retrieve the bytes from the level data again
				}
				
				// Each sprite record is 4 bytes. Byte 0 is the type. x is 9 bits: byte 1 shifted
				// left, plus the top bit of byte 2. y is bits 2-6 of byte 2, so y runs 0-31.
				// Example: bytes 0x05, 0xC8 give x = 10 + 1 = 11 and y = 0x48 >> 2 = 18. The
				// fourth byte is read only to keep the stream aligned.
				int spriteType = spriteBytes[0]; // the first byte is the sprite type
				
				/* the x position is byte 1 plus the top bit of byte 2,
				 * the y position is bits 2-6 of byte 2
				 */
				
				int spriteX = (spriteBytes[1] << 1) + ((spriteBytes[2] & 0x80) >> 7);
				int spriteY = ((spriteBytes[2] & 0x7c) >> 2);
				
				/* input the values into the spritedata LinkedList
				 */
				spritedata.add(new Sprite(spriteType, spriteX, spriteY));
				
				
			}

			// make the soapman X-cordinate = the 1st sprite value added into
			// the sprite data array

			soapmanx = spritedata.get(0).xPos *16;
			// Sprite 0 is soap man's start, not a block. His position is its tile position times
			// 16, moved into screen space by the current scroll.
			soapmanx = soapmanx + layer1x * -1; // tells the vram where to set
												// up the screen
			soapmanx = soapmanx + 3;
			soapmany = spritedata.get(0).yPos *16;
			soapmany = soapmany + layer1y * -1; // tells the vram where to set
												// up the screen

			// when the game first starts, this is what the program remembers
			// where soap man is at

			soapmaninitx = soapmanx;
			soapmaninity = soapmany;
			levelFile.close();
		}
		catch(NullPointerException e){
			forcecrash = true;
			throw new NullPointerException("The level cannot be found. The game cannot load.");
		}
		catch(IOException e){
			forcecrash = true;
			System.out.println("The level cannot be read. The game cannot load.");
		}
		catch(IllegalArgumentException e){ // what to do if the level is an invalid level format
			forcecrash = true;
			System.out.println(e);
		}
	
	map16.loadmap16("/gfxdata/map16.m16", externalFile, filepath);

	 player = new soapman();
	 if (!forcecrash)
	 {
		 // This mode runs every frame, re-reading the level, map16 and the player each time. The
		 // switch to mode 3 comes on the 31st frame: 30 decrements, then the zero check.
		 if (wastetime == 0)
		 {
		 gsm.setState(3);
		 }
		 else
			 wastetime--;
	 }
	}

	@Override public void draw(Graphics2D g) {
		
		
	}

	
	@Override public void keyPressed(int k) {
		
		}

	@Override public void keyReleased(int k) {
		
	}
		
	}

public class Sprite
{
	int xPos;
	int yPos;
	int sp;
	int spriteType;
	Rectangle clips;
	
	public Sprite(int type, int x, int y)
	{
		xPos = x; // an integer determines the x-position of each block on screen
		yPos = y; // an integer determines the y-position of each block on screen
		spriteType = type; // an integer determines the type of the block on screen
		sp = 0; // the attribute of the block on screen
	}
	
	public void update() // gets called in a for loop per level per frame in the actual game loop
	{
		clips = new Rectangle(xPos*16 - 16,yPos*16 - 16, 16, 16);
		if (soapmanbox.intersects(clips)) // if SM and a block touch, call for a set of rules
		{
			if (spriteType == 0)
			{
			soapmanx = soapmaninitx; // if SM touches a continue block, send SM to the set co-ordinates
			soapmany = soapmaninity;
			}
		
			if (spriteType == 1)
			{
			win = true; // if SM touches a peice block, set the win field to true
			}
		}
	}
}
public class level extends gamemodes {
	
	private int rowOffset;
	private int colOffset;
	
	public level(gamemodeselect gsm){
		this.gsm = gsm;
	}

	@Override public void init() {
		
	}

	@Override
	public void update() {
		
		
		updatelayer1();
		if (fadeout)
		{
		player.clipping();
		player.update();
		player.updateAnimation();
		layer1collision();
		
		for(int i = 0; i < spritedata.size(); ++i) // repeat for every sprite in spritedata
		{
			spritedata.get(i).update();
		}
			
		}
		else
		{
			gsm.fade();
		}
		// The left side is the y where the top player tile is drawn. 228 is just past the
		// 224-pixel view, so the respawn comes once he is fully off screen.
		if((soapmany - 8 + 1) + layer1y - 8 >= 228) // fell below the screen
		{
			soapmanx = soapmaninitx; // soapman goes to the coordinates from the last checkpoint
			soapmany = soapmaninity;
		}

		// getting a peice
		if (win)
		{
				audio.sendaudio((short)2);
				gsm.setState(4); // set current game mode to 4
		}
	}
	
	@Override
	public void draw(Graphics2D g) {
		
		for (int i = 0; i < screens; i++)
		{

			for(int row = 0; row < layer2data.length; ++row)
			{
				for(int col = 0; col < layer2data[row].length; ++col)
				{
					// Only the low byte of a layer 2 entry picks the tile. Layer 2 is drawn
					// unscrolled, repeated at each screen's x offset.
					int rc = layer2data[row][col] & 0xff;
					g.drawImage(tiles[rc].gettile(), (col * 16 + (i * 256)), (row * 16), null);
				}
			}
		}
		
		for (int i = 0; i < screens; i++)
		{
		
			for(int row = 0; row < layer1data[0][i].length; ++row){
				for(int col = 0; col < layer1data[0][i][row].length; ++col)
					{
						int rc = layer1data[0][i][row][col];
						g.drawImage(tiles[rc].gettile(), (col * 16 + (i * 256)) + (int)layer1x, (row * 16 + (int)layer1y), null);
					}
				}
		}
		
		// The loop starts at 1 because sprite 0 is the player's start. Type 1 uses the tile at
		// vram (0,1024) and all others the one at (64,1024).
		for(int i = 1; i < spritedata.size(); ++i)
		{
			if (spritedata.get(i).spriteType == 1)
			{
				g.drawImage(vram.getSubimage(0, 1024, 16, 16), (int)((spritedata.get(i).xPos * 16) + layer1x), (int)((spritedata.get(i).yPos * 16) + 1 + layer1y), null);
			}
			else
			{
				g.drawImage(vram.getSubimage(64, 1024, 16, 16), (int)((spritedata.get(i).xPos * 16) + layer1x), (int)((spritedata.get(i).yPos * 16) + 1 + layer1y), null);
				}
		}
		
		if (fadeout)
		{
			player.soapmandma(g);
		}
		gsm.drawfade(g);
	}

	@Override
	public void keyPressed(int k) {
		
		if(k == KeyEvent.VK_LEFT)
			{
			// Each key owns one bit: right 0x1, left 0x2, down 0x4, up 0x8, Enter (key code 10)
			// 0x10, slash 0x20, F 0x40, space 0x80, and R, E, D, A for 0x1000-0x8000.
			controllermap |= 0b0000000000000010;
			}
		if(k == KeyEvent.VK_RIGHT)
			{
			controllermap |= 0b0000000000000001;
			}
		if(k == KeyEvent.VK_UP)
			{
			controllermap |= 0b0000000000001000;
			}
		if(k == KeyEvent.VK_DOWN)
			{
			controllermap |= 0b0000000000000100;
			}
		if(k == KeyEvent.VK_SPACE)
			{
				controllermap |= 0b0000000010000000;
			}
		if(k == KeyEvent.VK_F)
			{
				controllermap |= 0b0000000001000000;
			}
		if(k == KeyEvent.VK_ENTER)
			{
				controllermap |= 0b0000000000010000;
			}
		if(k == KeyEvent.VK_SLASH)
			{
				controllermap |= 0b0000000000100000;
			}
		// controllermapping for both controllers, for future implamentation
		
		if(k == KeyEvent.VK_A)
		{
			controllermap |= 0b1000000000000000;
		}
		if(k == KeyEvent.VK_D)
		{
			controllermap |= 0b0100000000000000;
		}
		if(k == KeyEvent.VK_R)
		{
			controllermap |= 0b0001000000000000;
		}
		if(k == KeyEvent.VK_E)
		{
			controllermap |= 0b0010000000000000;
		}
	}

	@Override
	public void keyReleased(int k) {
				
		if(k == KeyEvent.VK_LEFT)
			{
			// Each mask is the complement of the matching bit in keyPressed. A mismatch would
			// leave the key held.
			controllermap &= 0b1111111111111101;
			}
		if(k == KeyEvent.VK_RIGHT)
			{
			controllermap &= 0b1111111111111110;
			}
		if(k == KeyEvent.VK_UP)
			{
			controllermap &= 0b1111111111110111;
			}
		if(k == KeyEvent.VK_DOWN)
			{
			controllermap &= 0b1111111111111011;
			}
		if(k == KeyEvent.VK_SPACE)
			{
				controllermap &= 0b1111111101111111;
			}
		if(k == KeyEvent.VK_F)
			{
				controllermap &= 0b1111111110111111;
			}
		if(k == KeyEvent.VK_ENTER)
			{
				controllermap &= 0b1111111111101111;
			}
		if(k == KeyEvent.VK_SLASH)
		{
			controllermap &= 0b1111111111011111;
		}
		// controllermapping for both controllers, for future implamentation
		
		if(k == KeyEvent.VK_A)
		{
			controllermap &= 0b0111111111111111;
		}
		if(k == KeyEvent.VK_D)
		{
			controllermap &= 0b1011111111111111;
		}
		if(k == KeyEvent.VK_R)
		{
			controllermap &= 0b1110111111111111;
		}
		if(k == KeyEvent.VK_E)
		{
			controllermap &= 0b1101111111111111;
		}
	}
	public void updatelayer1()
	{ // have the probable screen at a determined position. the screen should not move if the player is at the very beginning and very end of a level.
		// The factor 1f/1f moves the camera straight to its target each frame. The target puts
		// soap man at (128, 112), the centre of the 256x224 view.
		layer1x = layer1x + (128 - soapmanx - layer1x) * (1f/1f);
		layer1y = layer1y + (112 - soapmany - layer1y) * (1f/1f);

		// screen bounds, regulates what the left and right sides will be each screen in the current level
		
		if(layer1x < (screens - 1) * -256)
		{
			// Example: with 3 screens, layer1x stays between -512 and 0.
			layer1x = (screens - 1) * -256;
		}
		if(layer1y < -288)
		{
			layer1y = -288;
		}
		if(layer1x > 0)
		{
			layer1x = 0;
		}
		if(layer1y > 0)
		{
			layer1y = 0;
		}
	}
	public void layer1collision()
	{
	// The position is saved and the move applied. Each overlapping solid block then undoes only
	// the axis it blocks, measured from the saved position.
	float backupx = soapmanx;
	float backupy = soapmany;
	boolean gthisframe = false;
	
	player.updatePos(); // move the player, then check the new position
	player.clipping();

	for (int i = 0; i < screens; i++)
	{
		for(int row = 0; row < layer1data[0][i].length; ++row){ 
			for(int col = 0; col < layer1data[0][i][row].length; ++col)
				{
				blocky = row*16;
				blockx = col*16 + (i * 256);
				
				Rectangle block = new Rectangle(blockx - 16,blocky - 16, 16, 16);	
					if (soapmanbox.intersects(block))
					{
					int blocktype = layer1data[0][i][row][col];
					
					if (collisionpointers[blocktype] == 1) // determines if there is a solid object
					{																		  
					int diffx = (int)(col*16 - backupx);
					int diffy = (int)(row*16 - backupy);					
						
						// A block in the band -30 < diffy < 15 is beside the player, so only x is
						// undone, and only when it is 11 or more pixels to either side. Any other
						// block undoes y, and one below (diffy > 0) counts as ground.
						if((diffy < 15) && diffy > -30) // can change dimensions of hitboxes
						{ 
							if(diffx >= 11 || diffx <= -11) // the magic numbers in the formuli take into account 
							{				// of the hitbox
							soapmanx = backupx;
							soapmanxspeed = 0;
							}
						}
						else
						{
						soapmany = backupy;
						soapmanyspeed = 0;
						if (diffy > 0)	// standing on top of the block
							gthisframe = true;
						}
						// The box is rebuilt after each correction, so later blocks are tested
						// against the corrected position.
						player.clipping();
					}
					// A type 2 tile becomes 0 and plays sound 1. Types 0x45 and 0x5F become tile
					// 0x12 and play sounds 3 and 4.
					if (collisionpointers[blocktype] == 2)
					{
						layer1data[0][i][row][col] = 0x00;
						audio.sendaudio((short)1); // play sound
					}
					if (collisionpointers[blocktype] == 0x45){
						layer1data[0][i][row][col] = 0x12;
						audio.sendaudio((short)3);
					}
					if (collisionpointers[blocktype] == 0x5F){
						layer1data[0][i][row][col] = 0x12;
						audio.sendaudio((short)4);
					}
					}
		}
	}
	}
		if(gthisframe) // when this value is true, then the player can jump
			ground = true;
		else
			ground = false;
	}
	
	}
public class winner extends gamemodes {
	
	private Color titleColor;
	private Font titleFont;
	
	
	private Font font;
	
	public winner(gamemodeselect gsm){
		this.gsm = gsm;	
		titleColor = new Color(128, 0, 0);
		titleFont = new Font("Century Gothic", Font.PLAIN,  28);
	}
	
	@Override public void init() {
		
	}

	@Override public void update() {
		
	}

	@Override public void draw(Graphics2D g) {
		g.setColor(titleColor);
		g.setFont(titleFont);
		g.drawString("YOU WIN", 64, 112);
	}

	@Override public void keyPressed(int k) {
			
	}

	@Override public void keyReleased(int k) {
	}
	}
public class soapman // this is a sprite, so it is in it's own class itself
{
	
	private gamemodeselect gsm;
	BufferedImage gfxdma;
	protected int cwidth = 0; // cwidth = hitbox/clipping width
	protected int cheight = 0; // cheight = hitbox/clipping height
	public soapman(){
		try {
		gfxdma = loadimage("/gfxdata/gfx32.png", externalFile);
		dmaplayer(gfxdma);
		}
		catch(IOException e){
			forcecrash = true;
			System.out.println("The graphics file cannot be found. The game cannot load.");
		}
		cwidth = 12;
		cheight = 32;
		// (values set to be able to upgrade the character by edits)
		// x/y and width/height is how many total pixels
		
		animation = 0;
	}
	public void update()
	{
		dmaplayer(gfxdma);
		if((controllermap & 0b0000000000000001) != 0)
		{
			// Speed is in eighths of a pixel per frame. Holding right adds 1.5 and friction below
			// removes 1, a net 0.5 per frame. Speed settles near 20, about 2.5 pixels per frame.
			if(soapmanxspeed < 20) // goes to the right
				soapmanxspeed += 1.5; // reverseing can be done by - and +
		}
		if (((controllermap & 2) != 0) )
		{
			if (soapmanxspeed > -20) // goes to the left
			  soapmanxspeed -= 1.5;
		}
			if((((controllermap & 0b11) == 0) && ((controllermap & 0b11) != 0)) || (soapmanxspeed > 0))
						soapmanxspeed -= 1;
					else if((((controllermap & 0b11) == 0) && ((controllermap & 0b11) != 0)) || (soapmanxspeed < 0))
						soapmanxspeed += 1;
		if(((controllermap & 0b100)) != 0)
			{
			}
		if (((controllermap & 0b1000) != 0) && (soapmanyspeed > -20) && ground)
			{
			// With gravity adding 1 per frame, -33 rises for 33 frames and about 70 pixels (561 /
			// 8).
			soapmanyspeed = -33; // jump
			ground = false;
			}
		if(((controllermap & 0b1100)) != 0 && ((controllermap & 0b1100)) == 0 || (soapmanyspeed > 0))
			{
			}
	}
	public void updatePos()
	{
		soapmanx += soapmanxspeed/8;
		soapmany +=	soapmanyspeed/8;
		soapmanyspeed += 1;	// gravity = 1
	}
	public void updateAnimation()
	{

			// Left is bit 1 and right is bit 0. Shifting left down and XOR-ing gives 0 when both
			// or neither are held, which counts as standing.
			if (((((controllermap & 2) >> 1) ^ (controllermap & 1)) == 0))
			{
				animation &= 0b11111100; // set two bits of animation to 0
				walkCycle = 0;
			}
			else
			{

				walkCycle += 1;
				
				animation &= 0b11111100;
				// Bits 0-1 are the walk frame, which advances every 8 frames (walkCycle 19 >> 3 =
				// 2). The mask keeps it 0-3 even after walkCycle wraps negative. Bit 2 is jumping
				// and bit 3 is facing left, so animation stays within the 16 table entries.
				animation |= ((walkCycle >> 3) & 0b11);
				if((controllermap & 1) == 1)
				{
					animation &= 0b11110111;
				}
				else
				{
					animation |= 0b1000;
				}
			}
			if (ground)
			{
				animation &= 0b11111011; // clear jump
			}
			if((controllermap & 0b1000) != 0)
			{
				animation |= 0b0100; //jump
			}
	}
	public void soapmandma(Graphics2D g)
	{
		int[][][] animationtable = new int[][][] //starting argurments for SMM
		{
		frame0, frame1, frame2, frame3, frame4, frame5, frame6, frame7,
		frame8, frame9, frame10, frame11, frame12, frame13, frame14, frame15
		};
		// Frame offsets are relative to vram y 1040, where dmaplayer places the player tiles. The
		// bottom tile is drawn 16 pixels below the top one.
		oamtile = vram.getSubimage(animationtable[animation][0][0], animationtable[animation][0][1] + 1040, 16, 16);
		g.drawImage(oamtile, (int)(soapmanx + 8 + layer1x - 8), (int)(soapmany - 8 + 1 + layer1y - 8), null);
		oamtile = vram.getSubimage(animationtable[animation][1][0], animationtable[animation][1][1] + 1040, 16, 16);
		g.drawImage(oamtile, (int)(soapmanx + 8 + layer1x - 8), (int)(soapmany + 8 + 1 + layer1y - 8), null);
		}
	// each frame holds the vram offsets of the top and bottom tile
	private int[][] frame0 = new int[][] { { 0, 0 }, { 16, 0 }, };
	private int[][] frame1 = new int[][] { { 0, 0 }, { 48, 0 }, };
	private int[][] frame2 = new int[][] { { 0, 0 }, { 64, 0 }, };
	private int[][] frame3 = new int[][] { { 0, 0 }, { 80, 0 }, };
	private int[][] frame4 = new int[][] {	{ 32, 0 }, { 96, 0 }, };//up player
	private int[][] frame5 = new int[][] {	{ 32, 0 }, { 96, 0 }, };//up player
	private int[][] frame6 = new int[][] {	{ 32, 0 }, { 96, 0 }, };//up player
	private int[][] frame7 = new int[][] {	{ 32, 0 }, { 96, 0 }, };//up player
	private int[][] frame8 = new int[][] {
		{ 0, 16 }, { 16, 16 }, };
	private int[][] frame9 = new int[][] {
		{ 0, 16 }, { 48, 16 }, };
	private int[][] frame10 = new int[][] {
		{ 0, 16 }, { 64, 16 }, };
	private int[][] frame11 = new int[][] {
		{ 0, 16 }, { 80, 16 }, };
	private int[][] frame12 = new int[][] {
		{ 32, 16 }, { 96, 16 }, };
	private int[][] frame13 = new int[][] {
		{ 32, 16 }, { 96, 16 }, };
	private int[][] frame14 = new int[][] { 
		{ 32, 16 }, { 96, 16 }, };
	private int[][] frame15 = new int[][] {
		{ 32, 16 }, { 96, 16 }, };
	public void dmaplayer(BufferedImage sheet)
	{
		// 512 = 32 * 16 ints, which zero the 32x16 area at (0,1040) before tiles are drawn over
		// it.
		int[] clear = new int[512];
		Arrays.fill(clear, 0);
		vram.setRGB(0, 1040, 32, 16, clear, 0, 32);
		Graphics2D g = vram.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
		//inserting DMA data into usable ones
		g.drawImage(sheet.getSubimage(0, 0, 16, 16), 0, 1040, null);
		g.drawImage(sheet.getSubimage(32, 0, 16, 16), 16, 1040, null); 
		g.drawImage(sheet.getSubimage(16, 0, 16, 16), 32, 1040, null);
		g.drawImage(sheet.getSubimage(48, 0, 16, 16), 48, 1040, null);
		g.drawImage(sheet.getSubimage(64, 0, 16, 16), 64, 1040, null);
		g.drawImage(sheet.getSubimage(80, 0, 16, 16), 80, 1040, null);
		g.drawImage(sheet.getSubimage(96, 0, 16, 16), 96, 1040, null);
		// The second sheet row lands at vram y 1056 in mostly right-to-left order. Frames 8-15
		// read this row, so their table offsets and these destinations must change together.
		g.drawImage(sheet.getSubimage(0, 16, 16, 16), 96, 1056, null);
		g.drawImage(sheet.getSubimage(16, 16, 16, 16), 80, 1056, null);
		g.drawImage(sheet.getSubimage(32, 16, 16, 16), 64, 1056, null);
		g.drawImage(sheet.getSubimage(48, 16, 16, 16), 48, 1056, null);
		g.drawImage(sheet.getSubimage(80, 16, 16, 16), 32, 1056, null);
		g.drawImage(sheet.getSubimage(64, 16, 16, 16), 16, 1056, null);
		g.drawImage(sheet.getSubimage(96, 16, 16, 16), 0, 1056, null);
		g.dispose();
		}
	 public void clipping()
	 {
	 // The box is 12x32, with its bottom-right corner at (soapmanx - 2, soapmany + 1). Blocks and
	 // sprites are tested at their grid position minus 16.
	 soapmanbox = new Rectangle((int)soapmanx - 2 - cwidth, (int)soapmany + 1 - cheight, cwidth, cheight);
	 }
	 }
public class audioplayer {
	private Clip clip;
	public audioplayer() {
		}
	public void queuemusic(String filename){
		try
		{
			AudioInputStream music = AudioSystem.getAudioInputStream(new BufferedInputStream(getClass().getResourceAsStream("/audiores/" + filename)));
			AudioFormat baseFormat = music.getFormat();
			AudioFormat decodeFormat = new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED,
				baseFormat.getSampleRate(),
				baseFormat.getSampleSizeInBits(),
				baseFormat.getChannels(),
				baseFormat.getFrameSize(),
				baseFormat.getFrameRate(),
				false);
		
			music = AudioSystem.getAudioInputStream(decodeFormat, music);
			clip = AudioSystem.getClip();
			// Each call opens a new Clip, closed once it stops, and the previous one is not stopped.
			clip.addLineListener(event -> { if (event.getType() == LineEvent.Type.STOP) event.getLine().close(); });
			clip.open(music);
			if(clip != null){
				clip.setFramePosition(0);
				clip.start();
				}
			}
		catch(Exception e){
			e.printStackTrace();
			}
		}
	public void sendaudio(short soundid)
	{
		// Only the top entry is compared, and nothing is ever popped.
		stack.push(soundid); // push the sound id to the stack
		
		try{
		String track;
		InputStream trackStream = getClass().getResourceAsStream("/audiores/track.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(trackStream));
		track = reader.readLine();
		while(track != null)
		{
			// Each line of track.txt is a two-digit id, one separator character and a file name.
			// For example, "03 x.wav" plays x.wav for id 3. The first matching line wins.
			int tracknumber = Integer.valueOf(track.substring(0, 2));
			String stream = track.substring(3); 
			if(((Short)stack.peek() & 0xff) == tracknumber)
			{
				queuemusic(stream);
				break;
			}
			track = reader.readLine();
		}
		trackStream.close();
		reader.close();
		}
		catch(IOException | NullPointerException e)
		{
			System.out.println("not here"); // if the audiores folder/file is not included
		}
		
	}
	}


	audioplayer audio = new audioplayer();
	boolean win;
	}
