package engine;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class inject implements Closeable {
	private DataInputStream data;
	public inject(String path, boolean external, String filepath) throws IOException {
		// A data folder file is filepath + path, as in bank0.loadimage. A path missing from the
		// classpath gives a null stream, and the first read then throws NullPointerException.
		if (external)
		{
			data = new DataInputStream(new FileInputStream(filepath + path));
		}
		else
		{
			data = new DataInputStream(getClass().getResourceAsStream(path));
		}
	}
	public byte read() throws IOException {
		return data.readByte(); // EOFException past the end of the file
	}
	public void close() throws IOException {
		data.close();
	}
}
