/**
 * Holds the game's fixed Chinese text: soft-key labels, bonus and route names looked up by index,
 * help and publisher lines, and two matching pairs of size and offset tables.
 */
public class GameStrings
{
	public static String confirmLabel = "确定";
	public static String backLabel = "返回";
	public static String menuLabel = "菜单";
	public static String saveLabel = "保存";
	public static String loadingLabel = "读取中...";

	/**
	 * Index 4 holds only blank spaces.
	 */
	public static String[] carBonusNames = { "能量增加", "生命增加", "时间增加", "自动驾驶", "  ", "生命减少", "能量下降" };
	public static String[] routeNames = { "上海-浦东大道", "深圳-深南大道", "上海-南京西路", "深圳-滨海大道", "上海-陈海公路", "深圳-北环大道" };
	
	/**
	 * Each offset plus its size gives the next offset in the order 1 through 9, then 0, 10 and 11.
	 * For example, entry 9 starts at 180 and spans 26, ending at 206, where entry 0 begins. The
	 * spans cover 0 to 250 without gaps.
	 */
	public static final byte[] sizeTable = { 24, 12, 26, 26, 24, 24, 24, 20, 24, 26, 8, 12 };
	public static final int[] offsetTable = { 206, 0, 12, 38, 64, 88, 112, 136, 156, 180, 230, 238 };

	//和上面相同，只不过是上面的一半
	public static final byte[] halfSizeTable = { 12, 6, 13, 13, 12, 12, 12, 10, 12, 13, 4, 6 };
	/**
	 * Every offset is exactly half of the matching offsetTable entry, for example 206 becomes 103.
	 */
	public static final byte[] halfOffsetTable = { 103, 0, 6, 19, 32, 44, 56, 68, 78, 90, 115, 119 };

	public static String[] helpTexts = new String[]
	{
		"T《游戏介绍》",
		"年度最新的3D赛车",
		"游戏，劲爆的背景",
		"音效，流畅的游戏",
		"画面，趣味无限。",
		"游戏有三个不同难",
		"度模式，增加道具",
		"加强游戏可玩性，",
		"红心代表增加生命，",
		"时钟代表增加时间，",
		"打叉代表自动驾驶，",
		"S代表无敌状态，",
		"碰到障碍物会减生",
		"命和速度。挑战终",
		"极车神，您还在等",
		"什么？赶快行动！",
		"T《游戏操作》",
		"T4/左键:左转弯",
		"T6/右键:右转弯",
		"T2/上键:飞车",
		"T左软键:菜单"
	};

	public static String[] infoTexts = new String[]
	{
		"T游戏名称：",
		"T3D赛车世界黄金版",
		"T发行商：示例工作室",
		"T客服电话：",
		"T000-00000000",
		"T客服邮箱：support",
		"T@publisher.example"
	};
}
