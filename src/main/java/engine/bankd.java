package engine;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.ArrayList;

public class bankd {
	private bank0 game;
	public bankd(bank0 game){
		this.game = game;
	}
	public class map16tile {
		private int cell;
		public map16tile(int cell){
			this.cell = cell;
		}
		public BufferedImage gettile()
		{
			// Cell n of vram's 128x512 layer area: 8 cells a row, left to right, top to bottom.
			return game.vram.getSubimage((cell & 7) * 16, (cell >> 3) * 16, 16, 16);
		}
	}
	public void loadmap16(String path, boolean external, String filepath)
	{
		// Each tile number, from 0, has two bytes: its vram cell and its collision value.
		ArrayList<map16tile> tiles = new ArrayList<map16tile>();
		ByteArrayOutputStream collision = new ByteArrayOutputStream();
		try (inject map16file = new inject(path, external, filepath)) {
			while (true)
			{
				map16tile tile = new map16tile(map16file.read() & 0xff);
				collision.write(map16file.read());
				tiles.add(tile);
			}
		}
		catch(EOFException e){
			// the end of the file ends the table
		}
		catch(Exception e){
			game.forcecrash = true;
			System.out.println("The map16 cannot be read. The game cannot load.");
			return;
		}
		game.tiles = tiles.toArray(new map16tile[0]);
		game.collisionpointers = collision.toByteArray();
	}
}
