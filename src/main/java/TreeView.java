/*
 * Builds and draws a scrolling perspective track of 16 segments, with roadside items, obstacles
 * and pickups, and resolves the player's contact with them. The constructor calls reset, which
 * picks tables from GameScreen.level and GameScreen.difficulty and computes the first geometry.
 * After that, update(offset) must run before paint. It advances the bend window and the item shift
 * register, and it fills the per-segment arrays that paint reads. Collisions are checked inside
 * paint, which calls resolveBranch and applyAction, so item effects on GameScreen and the player
 * happen only while frames are drawn.
 */
import app2.ScreenUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a 16-segment perspective road that scrolls toward the player. Items are placed by timing
 * bits, and collisions are resolved near the bottom.
 */
class TreeView {
	private Player2 player;
	/**
	 * Timing tick (patternIndex*32+bitIndex) of the last applied item, so applyAction acts at most
	 * once per tick even though paint reaches it on several frames.
	 */
	private int lastTick = 0;
	// 一格偏移
	public int drift = 0;
	// ///////////////////////////////
	// 树所有数据
	// ///////////////////////////////
	// x偏移数据
	private int segmentOffsetX[];//[16]
	// y坐标数据
	private int segmentY[];//[16]
	// 一半树梗宽
	private int segmentHalfWidth[];//[16]
	// 底栏的位置
	private int barX[] = { 0, 0 };
	private int barY[] = { 0, 0 };
	/**
	 * Both limits are scaled by the bar segment's perspective factor: barOffset[0] is half the red
	 * bar's height and barOffset[1] is how far the bar is raised above the road.
	 */
	private int limitA = 40;
	private int limitB = 300;
	// 底栏的推进值区间
	private int barOffset[] = { 0, 0 };
	// 计时器
	private int timeAccum = 0;
	/**
	 * Bend values, each covering 16 positions; a 15-entry row gives a run of 15<<4 = 240
	 * positions, which is why position 240 marks the bar.
	 */
	private int pattern[];
	/**
	 * window[i] is the bend value of segment i, with 0 the nearest; advanceWindow shifts it toward
	 * 0 and refills index 15.
	 */
	private int window[];
	/**
	 * Segments advanced in the current run, wrapped back once it reaches pattern.length<<4.
	 */
	private int position = 0;
	/**
	 * Last position that cost energy, so each qualifying position drains it once.
	 */
	private int lastPosition;

	// 一段树梗的长度
	private final int segmentLength = FixedMath.fromInt(160);
	// 树梗宽度系数
	private final int widthFactor = FixedMath.fromInt(264);
	// 角度变化
	private final int angleStep = FixedMath.div(FixedMath.mul(FixedMath.fromInt(1), 205887), FixedMath.fromInt(180));
	// 上下伸缩的比例
	private final int heightFactor = FixedMath.fromInt(200);
	// 底栏的位置相位
	private final int phase = FixedMath.fromInt(200);
	// 树最下面的点，也就是第一节的坐标
	private int originY;

	// 每一位表示一节上是否有物品
	private int leafBits;// 32
	/**
	 * Item words: bits 1, 2, 4, 8 and 0x10 pick lanes, (word & 0xfff00) >> 8 is the item type, and
	 * 0x8000 flags a reversed item.
	 */
	private int leafPattern[];
	/**
	 * Advances when a set bit leaves the top of leafBits, so each item keeps the same word while
	 * it approaches.
	 */
	private int leafIndex = 0;
	/**
	 * Read 32 bits per word, most significant first; a set bit adds an item to leafBits.
	 */
	private int timingPattern[];
	private int patternIndex = 0;
	private int bitIndex = 0;
	// 所有图像
	private Image trackImages[];
	private Image treeImages[];
	private Image turnImages[];
	private Image bam1Images[];
	private Image bam1AltImages[];
	// //////////////////////////////////////
	// 障碍物
	// //////////////////////////////////////
	private Image bam2Images[];
	// //////////////////////////////////////
	// 特殊道具
	// //////////////////////////////////////
	private Image bam4Images[];
	private Image bottomImages[];
	private Image readyImages[];
	private Image waitingImages[];
	private Image lifeImages[];
	private Image energyImages[];
	private Image autoImages[];
	private Image clockImages[];
	private Image effectImages[];
	/**
	 * Frames the burst still shows; applyAction sets 20 and paint counts down.
	 */
	private int effectTimer;
	private int effectType;
	/**
	 * Positions of the 8 burst sprites, all reset to one point by applyAction and moved apart by
	 * paint.
	 */
	private int[] effectX = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	private int effectY[] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * One row per difficulty, chosen in selectTables together with the matching delayTable row.
	 */
	private final int[][] bendTable = { { 0, 1, 2, 3, 2, 1, 0, 0, -1, -2, -3, -2, -1, 1, 0 }, { 1, 2, 1, 0, -1, -2, -1, -2, -1, 0, 2, 1, 2, 1, 0 }, { -1, -2, -1, 1, 2, 3, 2, 1, -1, -2, -1, 0, 1, 2, 1 } };
	private final int[][] delayTable = { { 825307441, 555819297, 320017171, 572662306, 555819297, 555819297, 1145324612 }, { 825307441, 555819297, 286331153, 623191333, 555819297, 555819297, 623191333 }, { 825307441, 555819297, 320017171, 1113859650, 555819297, 555819297, 303174162 } };

	/**
	 * One item word sequence per level, chosen in selectTables.
	 */
	private final int[][] leafTable = { { 273, 65540, 272, 529, 32770, 131082, 4104, 8200, 8200, 529, 4110, 257, 272, 65538, 131080, 262148, 257, 4100, 8194, 32776, 4098, 257, 131086, 272, 4104, 8194, 4108, 257, 272, 529, 65550, 4108, 4102, 524298 }, { 32770, 65538, 4106, 529, 4100, 32770, 273, 65538, 8198, 4110, 257, 272, 65538, 131080, 262148, 257, 8198, 4104, 8194, 32776, 4102, 257, 272, 4104, 4108, 273, 529, 131078, 4108, 8198, 273, 32776, 4100, 524298 }, { 32770, 65538, 4102, 529, 273, 8198, 32776, 257, 8200, 4110, 131080, 32776, 65538, 8206, 131080, 262148, 257, 8198, 529, 4100, 8202, 273, 32776, 4102, 273, 529, 32770, 4108, 8194, 4102, 273, 8202, 4102, 524298 }

	};

	public TreeView(Image trackFrames[], Image treeFrames[], Image turnFrames[], Image bam1Frames[], Image bam1AltFrames[], Image bam2Frames[], Image bam4Frames[], Image lifeFrames[], Image energyFrames[], Image autoFrames[], Image boomFrames[], Image stFrames[], Image finishFrames[], Image checkFrames[], Image clockFrames[], int leafStart, int originY, int width, int height, Player2 player) {
		drift = 0;
		segmentOffsetX = new int[16];
		segmentY = new int[16];
		segmentHalfWidth = new int[16];
		window = new int[16];
		trackImages = trackFrames;
		// 路边树木
		treeImages = treeFrames;
		// 转弯标志
		turnImages = turnFrames;
		// 障碍物
		bam1Images = bam1Frames;
		// 障碍物
		bam1AltImages = bam1AltFrames;
		bam2Images = bam2Frames;
		bam4Images = bam4Frames;
		bottomImages = stFrames;
		readyImages = finishFrames;
		waitingImages = checkFrames;
		lifeImages = lifeFrames;
		energyImages = energyFrames;
		autoImages = autoFrames;
		clockImages = clockFrames;
		this.effectImages = boomFrames;
		effectType = 0;
		this.originY = originY;
		this.player = player;
		// reset reads the tables and the arrays allocated above, so it runs last.
		reset();
	}

	// 逻辑开始处理
	private void reset() {
		// Tables must be chosen before advanceWindow reads pattern.
		selectTables();
		position = 0;
		// Loads window[15] once; update(0) then leaves timeAccum at 0 without advancing and only
		// computes geometry.
		advanceWindow();
		update(0);
	}

	// 推进节拍位，决定下一节是否带物品
	private void advanceBits() {
		// bitIndex runs 0..31 within a word, then patternIndex moves to the next word, wrapping
		// after the last.
		bitIndex++;
		if (bitIndex > 31) {
			bitIndex = 0;
			patternIndex++;
			if (patternIndex >= timingPattern.length) {
				patternIndex = 0;
			}
		}
		// The top bit is the item passing the viewer; its word is used up before the shift drops
		// it.
		if ((leafBits & Integer.MIN_VALUE) != 0) {
			leafIndex++;
			if (leafIndex >= leafPattern.length) {
				leafIndex = 0;
			}
		}
		// New bits enter at bit 0, and paint shows bits 31 to 18 as segments 0 to 13. An item
		// therefore becomes visible 18 shifts after entry and reaches the nearest segment after
		// 31.
		leafBits <<= 1;
		// The mask is Integer.MIN_VALUE >>> bitIndex, since >>> binds tighter than &.
		if ((timingPattern[patternIndex] & Integer.MIN_VALUE >>> bitIndex) != 0) {
			leafBits |= 1;
		}
	}

	// 弯曲窗口前移一格，走完一轮后重新选表
	private void advanceWindow() {
		// The end of a run resets position, sets GameScreen.pendingReset and raises speedFactor.
		// Tables are reread so a changed level or difficulty takes effect.
		if (position >= pattern.length << 4) {
			position = 0;
			GameScreen.pendingReset = true;
			GameScreen.speedFactor++;
			selectTables();
		}
		// Moves every bend one segment nearer, dropping window[0].
		System.arraycopy(window, 1, window, 0, 15);
		// Bend for the segment 15 ahead; e.g. position 17 gives (17+15)>>4 = 2, and position 225
		// gives 15, past the end, so it wraps to entry 0.
		int m = position + 15 >> 4;
		if (m >= pattern.length) {
			m = 0;
		}
		window[15] = pattern[m];
		position++;

	}

	// 按关卡和难度选择数据表
	private void selectTables() {

		// Levels 0 and 1 have their own rows; any other value, negative included, uses row 2.
		switch (GameScreen.level) {
		case 0:
			leafPattern = leafTable[0];
			break;
		case 1:
			leafPattern = leafTable[1];
			break;
		default:
			leafPattern = leafTable[2];
		}
		switch (GameScreen.difficulty) {
		case 0:
			pattern = bendTable[0];
			timingPattern = delayTable[0];
			break;
		case 1:
			pattern = bendTable[1];
			timingPattern = delayTable[1];
			break;
		default:
			pattern = bendTable[2];
			timingPattern = delayTable[2];
		}
	}

	// ////////////////////////////////////////////
	// 移动
	// ////////////////////////////////////////////
	public void update(int offset) {
		// timeAccum is the distance left into the nearest segment, and each drop below 0 passes
		// one whole segment. E.g. timeAccum 10 and an offset of two segment lengths plus 20 run
		// the loop three times and leave one segmentLength minus 10.
		timeAccum -= offset;
		while (timeAccum < 0) {
			advanceWindow();
			advanceBits();
			timeAccum += segmentLength;
			// Energy drops by one on each fourth position; at zero it is clamped, the player gets
			// setPressed(false) and message 6 shows.
			if ((position != lastPosition) && (position % 4 == 0)) {
				lastPosition = position;
				// 移动消耗能量
				GameScreen.energy--;
				if (GameScreen.energy <= 0) {
					GameScreen.energy = 0;
					player.setPressed(false);
					GameScreen.showMessage(6);
				}
			}
		}
		// drift follows the nearest bend entry and the distance moved. It is taken from
		// player.offsetX, which carries the player sideways.
		drift = FixedMath.mul(window[0] * angleStep, offset);
		// d is each segment's distance from the viewer: timeAccum for segment 0, then one
		// segmentLength more per segment.
		int d = timeAccum;
		int f = 0;
		for (int i = 0; i < 16; i++) {
			// Factor phase/(d+phase) is one at d 0 and half when d equals phase, e.g. segment 1
			// with timeAccum 40 has d = 160+40 = 200; farther segments get smaller width and y.
			int element = FixedMath.div(phase, d + phase);
			segmentHalfWidth[i] = FixedMath.toInt(FixedMath.mul(element, widthFactor));
			segmentY[i] = FixedMath.toInt(FixedMath.mul(element, heightFactor));
			// 底栏的数据
			if (position + i == 240) {
				barOffset[0] = FixedMath.toInt(FixedMath.mul(element, FixedMath.fromInt(limitA)));
				barOffset[1] = FixedMath.toInt(FixedMath.mul(element, FixedMath.fromInt(limitB)));
			}

			// x offsets accumulate: each segment adds its scaled step sin(f)*segmentLength to the
			// nearer one's offset, where f sums the bends of all nearer segments.
			if (i > 0) {
				segmentOffsetX[i] = (FixedMath.toInt(FixedMath.mul(element, FixedMath.mul(FixedMath.sin(f), (segmentLength)))) + segmentOffsetX[i - 1]);
			} else {
				// Segment 0 is only partly ahead, so it uses timeAccum/segmentLength of its bend's
				// sine, times timeAccum, and f starts from that before its bend is added.
				f = FixedMath.mul(FixedMath.div(timeAccum, segmentLength), FixedMath.sin(angleStep * window[i]));
				segmentOffsetX[i] = FixedMath.toInt(FixedMath.mul(element, FixedMath.mul(f, timeAccum)));
			}
			f += angleStep * window[i];
			d += segmentLength;
		}
		player.offsetX -= drift;
	}

	// 处理碰到的物品
	private void applyAction(int param) {
		// The nearest item stays in range over several frames, so only a new tick applies it
		// again.
		if (this.lastTick != (patternIndex << 5) + bitIndex) {
			lastTick = (patternIndex << 5) + bitIndex;
			// While flashTimer runs, the burst starts only for types with a bit in 0xf00 (256,
			// 512, 1024, 2048).
			if ((GameScreen.flashTimer <= 0) || ((param & 0xf00) > 0)) {
				effectTimer = 20;
				// Type 128 lifts the burst 54 pixels above the player, other types 30.
				int liftY = (param == 128 ? 54 : 30);
				effectX[7] = (effectX[6] = effectX[5] = effectX[4] = effectX[3] = effectX[2] = effectX[1] = effectX[0] = player.screenX);
				effectY[7] = (effectY[6] = effectY[5] = effectY[4] = effectY[3] = effectY[2] = effectY[1] = effectY[0] = player.screenY - liftY);
				effectType = 0;
			}
			switch (param) {
			case 256:
				effectType = 2;
				GameScreen.score += GameScreen.lifeScore;
				// Below 5 lives a life is added and the method returns; at 5 lives energy is
				// refilled instead.
				if (GameScreen.lives < 5) {
					GameScreen.lives++;
					GameScreen.showMessage(1);
					return;
				}
				GameScreen.energy = 100;
				player.setPressed(true);
				GameScreen.showMessage(0);
				break;
			case 512:
				effectType = 1;
				GameScreen.score += GameScreen.energyScore;
				GameScreen.energy = 100;
				player.setPressed(true);
				GameScreen.showMessage(0);
				break;
			case 2048:
				effectType = 1;
				GameScreen.score += GameScreen.clockScore;
				GameScreen.timeLeft += 1000;
				GameScreen.showMessage(2);
				break;
			// Obstacles only push the player while flashTimer runs. Otherwise they cost
			// hitEnergyLoss energy and a life, and lives below 0 set gameOver.
			case 32:
			case 64:
			case 128:
			case 16:
				if (GameScreen.flashTimer > 0) {
					player.pushToCentre(false);
					break;
				}
				player.pushToCentre(true);
				GameScreen.energy -= GameScreen.hitEnergyLoss;
				if (GameScreen.energy <= 0) {
					GameScreen.energy = 0;
					player.setPressed(false);
					GameScreen.showMessage(6);
				}
				GameScreen.lives--;
				if (GameScreen.lives < 0) {
					GameScreen.energy = 0;
					GameScreen.lives = 0;
					GameScreen.gameOver = true;
					break;

				}
				if (GameScreen.energy > 0) {
					GameScreen.showMessage(5);
					break;
				}

				break;
			// Every other type scores autoScore and sets flashTimer to 10000.
			default:
				effectType = 1;
				GameScreen.score += GameScreen.autoScore;
				GameScreen.flashTimer = 10000;
				GameScreen.showMessage(3);
			}
		}
	}

	/**
	 * Called from paint at segment 3 only while flashTimer is positive. It tests the same three
	 * lanes as resolveBranch, a step earlier, and only pushes the player without applying the
	 * item.
	 */
	private void checkBranchHit(int i, int bendLeftX, int bendRightX) {
		// Player x relative to a 176-pixel play area centred on screen; e.g. screen width 240
		// subtracts 32.
		int charLeftX = player.screenX - (ScreenUtil.screenWidth - 176) / 2;
		int charHalfWidth = 10;
		int charHalfHeight = 8;
		// Bit 0x8000 drops the outer bound of lanes 2 and 8, so any x left of lane 2's right
		// bound, or right of lane 8's left bound, counts.
		int reversed = ((i & 0x8000) > 0 ? 1 : 0);
		if ((i & 0xf000) > 0) {
			if ((((2 & i) != 0) && (((charLeftX + charHalfHeight > 20) || reversed != 0) && (charLeftX - charHalfWidth < 40))) || (((4 & i) != 0) && (((charLeftX + charHalfWidth > 78) && (charLeftX - charHalfWidth < 98))))
					|| (((8 & i) != 0) && (((charLeftX + charHalfHeight > 135) && ((reversed != 0) || ((charLeftX - charHalfHeight < 155))))))) {
				player.pushToCentre(false);
			}
		}
	}

	/**
	 * Checks lanes 2, 4 and 8 in that order and applies the item for the first lane hit. It
	 * returns the word with that lane bit cleared, so paint skips drawing it this frame. E.g. with
	 * screen width 240, lane 4 hits for screenX between 100 and 140.
	 */
	private int resolveBranch(int i, int e, int f) {
		int left = player.screenX;
		int charHalfWidth = 10;
		int charHalfHeight = 8;
		int left2 = (ScreenUtil.screenWidth - 176) / 2;
		int left3 = (ScreenUtil.screenWidth - 176) / 2 + 78;
		int reversed = ((i & 0x8000) > 0 ? 1 : 0);
		// A reversed item is passed while player.isHurt() is true, and a normal one while
		// player.isFlying() is; the word comes back unchanged.
		if (((reversed != 0) && (player.isHurt())) || ((reversed == 0) && (player.isFlying()))) {
			return i;
		}
		if ((2 & i) != 0) {
			if (((left + charHalfHeight > 20 + left2) || (reversed != 0)) && (left - charHalfWidth < 40 + left2)) {
				// (i & 0xfff00) >> 8 is the item type, the same field paint switches on.
				applyAction(((i & 0xfff00) >> 8));
				return i ^ 2;
			}
		}
		if ((4 & i) != 0) {
			if ((left + charHalfWidth > left3) && (left - charHalfWidth < left3 + 20)) {
				applyAction(((i & 0xfff00) >> 8));
				return i ^ 4;
			}
		}
		if ((8 & i) != 0) {
			if ((left + charHalfHeight > 135 + left2) && ((reversed != 0) || (left - charHalfHeight < 155 + left2))) {
				applyAction(((i & 0xfff00) >> 8));
				return i ^ 8;
			}
		}
		return i;
	}

	// ////////////////////////////////////////////
	// 绘图函数
	// ////////////////////////////////////////////
	public void paint(Graphics g, int screenX, int screenY) {
		// b is the screen y the segment offsets start from; b2 is the screen's centre x.
		int b = originY - 16;
		int b2 = ScreenUtil.screenWidth / 2;
		g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		int n = -14935012;
		// Message 4 shows while the bar is on segment 1.
		if (position + 1 == 240) {
			GameScreen.showMessage(4);
		}
		// 从远到近画树干各节
		for (int j = 15; j > 1; j--) {
			// Each segment nearer than the last steps the colour by 526344; the bar segment is
			// white and does not step it.
			if (position + j != 240) {
				n += 526344;
				g.setColor(n);
			} else {
				g.setColor(16777215);
			}
			int v = (b2 + segmentOffsetX[j]) - segmentHalfWidth[j];
			int w = (b + segmentY[j]);
			int x = (segmentHalfWidth[j] << 1);
			// Each rect reaches down to the nearer segment's y, which is why j stops at 2.
			int y = (segmentY[j - 1] - segmentY[j]);
			g.fillRect(v, w, x, y);
			// 画裁剪区域给底部
			g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
			if (position + j == 240) {
				// The colour is saved and restored so the stepping continues after the bar.
				int color = g.getColor();
				barX[0] = (b2 + segmentOffsetX[j]) - segmentHalfWidth[j];
				barX[1] = (b2 + segmentOffsetX[j]) + segmentHalfWidth[j];
				barY[0] = b + segmentY[j];
				barY[1] = (b + segmentY[j]) - barOffset[1];
				g.setColor(0xFF0000);
				// Indexed 15-j for j 2..15, so bottomImages, readyImages and waitingImages need 14
				// entries. The left post uses ScreenUtil.drawFlipped and the right post
				// g.drawImage.
				Image img = bottomImages[15 - j];
				ScreenUtil.drawFlipped(g, img, barX[0], barY[1]);
				g.drawImage(img, barX[1], barY[1], Graphics.TOP | Graphics.LEFT);

				g.fillRect(barX[0], barY[1], barX[1] - barX[0], barOffset[0] * 2);
				// The ready image shows once GameScreen.speedFactor, raised at each run end in
				// advanceWindow, equals requiredHits.
				if (GameScreen.requiredHits == GameScreen.speedFactor) {
					img = readyImages[15 - j];
				} else {
					img = waitingImages[15 - j];
				}
				g.drawImage(img, b2 + segmentOffsetX[j], barY[1] + barOffset[0], Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(color);
			}
		}
		// Fills below y 190 with the last colour the loop set.
		g.fillRect(0, 190, ScreenUtil.screenWidth, ScreenUtil.screenHeight - 190);
		g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		for (int j = 15; j > 0; j--) {
			// Segments 15 and 14 get no track image. trackImages needs 26 entries, with index+13
			// holding the in-between pieces. Item images use (13-j)>>1, so each item array needs
			// 7.
			int imageIndex = 13 - j;
			if (imageIndex >= 0) {
				int v = (b2 + segmentOffsetX[j]) - segmentHalfWidth[j];
				int v2 = (b2 + segmentOffsetX[j]) + segmentHalfWidth[j];
				int w = b + segmentY[j];
				// w2 is halfway to the nearer segment; the index+13 pieces sit at the midpoints of
				// both edges.
				int w2 = b + ((segmentY[j - 1] + segmentY[j]) >> 1);
				g.drawImage(trackImages[imageIndex], v, w, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(trackImages[imageIndex + 13], b2 + ((segmentOffsetX[j - 1] - segmentHalfWidth[j - 1] + segmentOffsetX[j] - segmentHalfWidth[j]) >> 1), w2, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(trackImages[imageIndex], v2, w, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(trackImages[imageIndex + 13], b2 + ((segmentOffsetX[j - 1] + segmentHalfWidth[j - 1] + segmentOffsetX[j] + segmentHalfWidth[j]) >> 1), w2, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// 统计可见节上的物品数
		int count = 0;
		// Counts items on visible segments 0..13 so words can be assigned far to near.
		for (int j = 0; j < 14; j++) {
			if ((leafBits & Integer.MIN_VALUE >>> j) != 0) {
				count++;
			}
		}
		for (int j = 13; j >= 0; j--) {
			if ((leafBits & Integer.MIN_VALUE >>> j) != 0) {
				int v = (b2 + segmentOffsetX[j]) - segmentHalfWidth[j];
				int v2 = (b2 + segmentOffsetX[j]) + segmentHalfWidth[j];
				int w = b + segmentY[j];
				int leafImageIndex = 13 - j;
				int leafWord;
				// The farthest visible item takes leafIndex+count and each nearer item one less,
				// wrapping past the end; e.g. items at j 5 and 0 get leafIndex+2 and leafIndex+1.
				if (leafIndex + count >= leafPattern.length) {
					leafWord = leafPattern[(leafIndex + count) % leafPattern.length];
				} else {
					leafWord = leafPattern[leafIndex + count];
				}
				count--;
				if ((GameScreen.flashTimer > 0) && (j == 3)) {
					if ((leafWord & 0xf000) > 0) {
						checkBranchHit(leafWord, v, v2);
					}
				}
				// Segment 0 is never drawn. Segment 1 resolves collisions only for types 16 and up
				// (mask 0xff000), so types 1 and 2 never collide.
				if (j < 2) {
					if (j < 1) {
						continue;
					}
					if ((leafWord & 0xff000) != 0) {
						leafWord = resolveBranch(leafWord, v, v2);
					}
				}
				Image leafImg;
				// Item images use (13-j)>>1, so two neighbouring segments share one image size.
				switch ((leafWord & 0xfff00) >> 8) {
				case 1:// tree
					leafImg = treeImages[leafImageIndex >> 1];
					break;
				case 2:
					leafImg = turnImages[leafImageIndex >> 1];
					break;
				case 16:// obstacle
					leafImg = bam1Images[leafImageIndex >> 1];
					break;
				case 32:// obstacle
					leafImg = bam1AltImages[leafImageIndex >> 1];
					break;
				case 64:// obstacle
					leafImg = bam2Images[leafImageIndex >> 1];
					break;
				case 128:// obstacle
					leafImg = bam4Images[leafImageIndex >> 1];
					break;
				case 256:// life
					leafImg = lifeImages[leafImageIndex >> 1];
					break;
				case 512:// energy
					leafImg = energyImages[leafImageIndex >> 1];
					break;
				case 2048:// clock
					leafImg = clockImages[leafImageIndex >> 1];
					break;
				default:
					leafImg = autoImages[leafImageIndex >> 1];
				}
				// Lane bits are tested independently, so one word can place its item in several
				// lanes.
				if ((1 & leafWord) != 0) {
					g.drawImage(leafImg, v - (segmentHalfWidth[j] >> 1), w, Graphics.BOTTOM | Graphics.HCENTER);
				}
				if ((2 & leafWord) != 0) {
					// A reversed item in lane 2 or 8 sits an eighth of the half-width outside the
					// edge, instead of half of it inside.
					if ((leafWord & 0x8000) != 0) {
						g.drawImage(leafImg, v - (segmentHalfWidth[j] >> 3), w, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						g.drawImage(leafImg, v + (segmentHalfWidth[j] >> 1), w, Graphics.BOTTOM | Graphics.HCENTER);
					}
				}
				if ((4 & leafWord) != 0) {
					g.drawImage(leafImg, b2 + segmentOffsetX[j], w, Graphics.BOTTOM | Graphics.HCENTER);
				}
				if ((8 & leafWord) != 0) {
					if ((leafWord & 0x8000) != 0) {
						ScreenUtil.drawFlipped(g, leafImg, v2 + (segmentHalfWidth[j] >> 3), w);
					} else {
						g.drawImage(leafImg, v2 - (segmentHalfWidth[j] >> 1), w, Graphics.BOTTOM | Graphics.HCENTER);
					}
				}
				if ((0x10 & leafWord) != 0) {
					// Bit 0x200, set for type 2, draws lane 0x10 through ScreenUtil.drawFlipped.
					if ((leafWord & 0x200) != 0) {
						ScreenUtil.drawFlipped(g, leafImg, v2 + (segmentHalfWidth[j] >> 1), w);
					} else {
						g.drawImage(leafImg, v2 + (segmentHalfWidth[j] >> 1), w, Graphics.BOTTOM | Graphics.HCENTER);
					}
				}
			}
		}
		if (effectTimer > 0) {
			// Eight sprites move in eight directions, up to 5 pixels per frame; over the 20 frames
			// set by applyAction, the sideways ones travel 100 pixels.
			int[] xm = new int[] { 0, 3, 5, 3, 0, -3, -5, -3 };
			int[] ym = new int[] { -5, -3, 0, 3, 5, 3, 0, -3 };
			for (int j = 0; j < 8; j++) {
				g.drawImage(effectImages[effectType], effectX[j], effectY[j], Graphics.HCENTER | Graphics.VCENTER);
				effectX[j] += xm[j];
				effectY[j] += ym[j];
			}
			effectTimer--;
		}
	}
}
