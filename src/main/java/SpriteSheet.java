/*
 * Parses a binary sprite sheet and draws its frames as image regions with optional flipping and
 * rotation through Nokia DirectGraphics. load must run first: it fills the region table (x, y,
 * width, height per region), per-part command lists and per-action frame lists. getAnimationFrame
 * maps an action and frame index to a part id, drawFrame walks that part's commands to place each
 * region, and drawRotated clips to the destination and draws the whole image shifted so only the
 * region shows. The static clip and offset fields are scratch values rewritten by each drawRotated
 * call.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet
{
	public int count;

	public short[][] animationFrames;

	public byte[] frameCounts, frameOffsets, frameFlags;

	public short[][] partCommands;

	public byte[] partOffsetsA, partOffsetsB;

	public byte[] regionTable;

	public byte[] frameAnchors;

	public byte[][] colorRows;

	private static byte[] temp = new byte[4];

	public static int clipWidth;

	public static int clipHeight;

	public static int drawOffsetX;

	public static int drawOffsetY;

	public void load(InputStream stream) throws Exception
	{
		// The leading short is read and discarded.
		readShort(stream);

		count = readShort(stream);

		int regionCount = readShort(stream);

		regionTable = new byte[regionCount * 4];
		for (int i = 0; i < regionCount; i++)
		{
			regionTable[4 * i] = (byte) stream.read();
			regionTable[4 * i + 1] = (byte) stream.read();
			regionTable[4 * i + 2] = (byte) stream.read();
			regionTable[4 * i + 3] = (byte) stream.read();
		}

		int rowCount = readByte(stream);

		if (rowCount > 0)
		{
			// One byte per region in each row; colorRows stays null when rowCount is 0.
			colorRows = new byte[rowCount][regionCount];
			for (int i = 0; i < rowCount; i++)
				for (int j = 0; j < regionCount; j++)
					colorRows[i][j] = (byte) stream.read();
		}

		int partCount = readShort(stream);

		partOffsetsA = new byte[partCount * 4];
		partOffsetsB = new byte[partCount * 4];
		partCommands = new short[partCount][];
		for (int i = 0; i < partCount; i++)
		{
			readByte(stream);

			int commandCount = readByte(stream);

			// Each command is four shorts, read by drawFrame as region index, transform, x offset
			// and y offset.
			partCommands[i] = new short[commandCount * 4];
			for (int j = 0; j < commandCount * 4; j++)
				partCommands[i][j] = (short) readShort(stream);

			// i << 2 is the part's four-byte block in each offset array.
			readBytes(stream, partOffsetsA, i << 2, 4);
			readBytes(stream, partOffsetsB, i << 2, 4);
		}

		int actionCount = readShort(stream);

		frameCounts = new byte[actionCount];
		animationFrames = new short[actionCount][];
		frameFlags = new byte[actionCount];
		frameOffsets = new byte[actionCount * 4];
		frameAnchors = new byte[actionCount];
		for (int i = 0; i < actionCount; i++)
		{
			readByte(stream);

			int frames = readByte(stream);

			// Each frame is stored as two shorts; getAnimationFrame reads only the first of each
			// pair.
			int nTF = frames * 2;

			frameCounts[i] = (byte) frames;
			animationFrames[i] = new short[nTF];
			for (int k = 0; k < nTF; k++)
				animationFrames[i][k] = (short) readShort(stream);

			frameFlags[i] = (byte) readByte(stream);
			for (int k = 0; k < 4; k++)
				frameOffsets[i * 4 + k] = (byte) stream.read();

			frameAnchors[i] = (byte) readByte(stream);
		}
	}

	public int getAnimationFrame(int actionID, int f)
	{
		if (actionID < 0 || actionID >= frameCounts.length)
		{
			System.out.println((new StringBuffer("actionID: ")).append(actionID).append(",m_nFrames.length:").append(frameCounts.length).toString());
			return -1;
		}
		// An out-of-range frame falls back to frame 0, e.g. f = 5 with 3 frames returns the first
		// frame's part id.
		if (f < 0 || f >= frameCounts[actionID]) f = 0;
		// f << 1 selects the first short of the pair, and the mask turns it back into an unsigned
		// value.
		return animationFrames[actionID][f << 1] & 0xffff;
	}

	public void drawFrame(Graphics g, Image img, int tx, int ty, boolean mirrorX, boolean mirrorY, int fID)
	{
		int px, py;
		short commands[] = partCommands[fID];
		for (int i = 0; i < commands.length; i += 4)
		{
			// The low byte is the region index; times four gives its offset in regionTable.
			int region = (commands[i] & 255) << 2;
			int transform = commands[i + 1] & 0xff;
			int sx = regionTable[region] & 0xff, sy = regionTable[region + 1] & 0xff, width = regionTable[region + 2] & 0xff, height = regionTable[region + 3] & 0xff;

			px = tx;
			py = ty;
			// Mirroring negates the x offset and adjusts the transform: codes 4 and 12 swap, 8 and
			// 16 swap, and the rest toggle bit 1.
			if (mirrorX)
			{
				px -= commands[i + 2];
				if (transform == 12) transform = 4;
				else if (transform == 4) transform = 12;
				else if (transform == 16) transform = 8;
				else if (transform == 8) transform = 16;
				else transform ^= 1;
			}
			else px += commands[i + 2];

			// Vertical mirroring swaps 8 with 12 and 16 with 4, and the rest toggle bit 2.
			if (mirrorY)
			{
				py -= commands[i + 3];
				if (transform == 8) transform = 12;
				else if (transform == 12) transform = 8;
				else if (transform == 16) transform = 4;
				else if (transform == 4) transform = 16;
				else transform ^= 2;
			}
			else py += commands[i + 3];

			// Codes with bit 8 (8 and 12) draw the region turned, so the anchor shifts by swapped
			// sizes: a 10 by 20 region with code 12 moves px left 20 and py up 10.
			if ((transform & 8) != 0)
			{
				if ((transform & 1) == 0) px -= height;
				if ((transform & 4) != 0) py -= width;
				if ((transform & 2) != 0) py -= width;
			}
			else
			{
				if ((transform & 1) != 0) px -= width;
				if ((transform & 2) != 0) py -= height;
			}
			// Code 4 reaches the else branch unshifted, so its vertical shift by width is applied
			// here.
			if (transform == 4) py -= width;

			// mapTransform turns the internal code into the value drawRotated switches on.
			drawClipped(px, py, width, height, sx, sy, img, g, mapTransform(transform));
		}
	}

	public int mapTransform(int t)
	{
		// Codes not listed, including 0, map to 0, which drawRotated draws untransformed.
		int free = 0;
		switch (t)
		{
		case 1:
			free = 1;
			break;
		case 2:
			free = 2;
			break;
		case 8:
			free = 8;
			break;
		case 3:
			free = 4;
			break;
		case 12:
			free = 64;
			break;
		case 16:
			free = 32;
			break;
		case 4:
			free = 16;
			break;
		}
		return free;
	}

	public static int readShort(InputStream dis)
	{
		try
		{
			// Uses the shared temp buffer; at end of stream read returns -1, so both bytes become
			// 0xFF and the result is 65535, not -1.
			for (int i = 0; i < 2; i++)
				temp[i] = (byte) dis.read();

			return readUnsignedShort(temp, 0);

		}
		catch (Exception e)
		{
		}
		return -1;
	}

	public static int readByte(InputStream dis)
	{
		try
		{
			return dis.read();
		}
		catch (Exception e)
		{
		}
		return -1;
	}

	public static int readBytes(InputStream dis, byte[] target, int offset, int size)
	{
		try
		{
			for (int i = 0; i < size; i++)
				target[offset + i] = (byte) dis.read();

			return size;
		}
		catch (Exception e)
		{
		}
		return -1;
	}

	public static final int readUnsignedShort(byte src[], int offset)
	{
		// Big-endian: bytes 0x01 and 0xF0 give 1, then 256 - 16 = 240, plus 256 for the sign fix =
		// 496.
		int i = src[offset++];
		if (i < 0) i += 256;
		i = (i << 8) + src[offset];
		if (src[offset] < 0) i += 256;
		return i;
	}

	public static void drawClipped(int destX, int destY, int clipW, int clipH, int srcOffX, int srcOffY, Image img, Graphics g, int trans)
	{
		// Negative sizes draw nothing; zero still reaches drawRotated.
		if (clipW < 0 || clipH < 0) return;
		drawRotated(destX, destY, clipW, clipH, srcOffX, srcOffY, img, g, trans);
	}

	public static void drawRotated(int destX, int destY, int clipW, int clipH, int srcX, int srcY, Image img, Graphics g, int trans)
	{
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		clipWidth = clipW;
		clipHeight = clipH;
		drawOffsetX = srcX;
		drawOffsetY = srcY;

		// map the sprite transform to a DirectGraphics manipulation and adjust the source rectangle
		switch (trans)
		{
		case 1:
			trans = DirectGraphics.FLIP_HORIZONTAL;
			// The source x is mirrored within the image: width 100, srcX 10, clipW 20 gives offset
			// 70, so the flipped image drawn at destX - 70 puts the region at destX.
			drawOffsetX = img.getWidth() - srcX - clipW;
			break;

		case 2:
			trans = DirectGraphics.FLIP_VERTICAL;
			drawOffsetY = img.getHeight() - srcY - clipH;
			break;

		case 3:
		case 4:
			trans = DirectGraphics.ROTATE_180;
			drawOffsetX = img.getWidth() - srcX - clipW;
			drawOffsetY = img.getHeight() - srcY - clipH;
			break;

		case 8:
			// Quarter-turn rotations swap the clip's width and height and read the source offsets
			// from the other axis.
			clipWidth = clipH;
			clipHeight = clipW;
			trans = DirectGraphics.ROTATE_270;
			drawOffsetX = img.getHeight() - srcY - clipH;
			drawOffsetY = srcX;
			break;

		case 9:
		case 64:
			drawOffsetX = img.getHeight() - srcY - clipH;
			drawOffsetY = img.getWidth() - srcX - clipW;
			clipWidth = clipH;
			clipHeight = clipW;
			// Transposed cases combine a vertical flip with a quarter turn.
			trans = DirectGraphics.FLIP_VERTICAL + DirectGraphics.ROTATE_270;
			break;

		case 16:
			clipWidth = clipH;
			clipHeight = clipW;
			trans = DirectGraphics.ROTATE_90;
			drawOffsetX = srcY;
			drawOffsetY = img.getWidth() - srcX - clipW;
			break;

		case 17:
		case 32:
			clipWidth = clipH;
			clipHeight = clipW;
			drawOffsetX = srcY;
			drawOffsetY = srcX;
			trans = DirectGraphics.FLIP_VERTICAL + DirectGraphics.ROTATE_90;
			break;

		default:
			break;
		}
		// The clip uses the post-rotation size, so it matches the region as it appears on screen.
		g.setClip(destX, destY, clipWidth, clipHeight);
		// The clip keeps only the selected rectangle of the full image.
		if (trans == 0) g.drawImage(img, destX - drawOffsetX, destY - drawOffsetY, Graphics.TOP | Graphics.LEFT);
		else dg.drawImage(img, destX - drawOffsetX, destY - drawOffsetY, Graphics.TOP | Graphics.LEFT, trans);
	}

	public static void drawPlain(int destX, int destY, int clipW, int clipH, int srcOffX, int srcOffY, Image img, Graphics g)
	{
		// Same clip-and-shift without any transform: subtracting the source offset lands the
		// region's top-left corner at the destination.
		g.setClip(destX, destY, clipW, clipH);
		g.drawImage(img, destX - srcOffX, destY - srcOffY, Graphics.TOP | Graphics.LEFT);
	}
}
