import javax.microedition.lcdui.Graphics;

/**
 * 游戏对象基类。
 * 各方法默认为空实现，子类按需覆写。
 */
public class GameObject {
    /** 所属的游戏主视图 */
    public GameView owner;

    /**
     * 构造函数。
     *
     * @param view 所属的游戏主视图
     */
    public GameObject(GameView view) {
        // GameObject is a base class whose hooks all do nothing by default. Subclasses override
        // only the ones they need. owner is a public field, so it can be replaced after
        // construction, and getOwner returns whatever it currently holds.
        owner = view;
    }

    /**
     * 获取所属的游戏主视图。
     *
     * @return GameView 实例
     */
    public final GameView getOwner() {
        return owner;
    }

    /**
     * 处理按下的按键。
     *
     * @param action 按键代码或游戏动作
     */
    public void onKeyPressed(int action) {
        // 子类实现具体按键逻辑
    }

    /**
     * 处理松开的按键。
     *
     * @param action 按键代码或游戏动作
     */
    public void onKeyReleased(int action) {
        // 子类实现响应逻辑
    }

    /**
     * 处理触摸事件。
     *
     * @param x 触摸点的 x 坐标
     * @param y 触摸点的 y 坐标
     */
    public void onPointer(int x, int y) {
        // 子类实现触摸响应逻辑
    }

    /**
     * 绘制对象。
     *
     * @param g Graphics 对象
     */
    public void render(Graphics g) {
        // 子类实现绘制逻辑
    }

    /**
     * 每帧更新对象状态。
     */
    public void tick() {
        // 子类实现每帧更新逻辑
    }

    /**
     * 启动对象。
     */
    public void start() {
        // 子类实现对象启动逻辑
    }

    /**
     * 显示时调用。
     */
    public void onShow() {
        // 子类实现显示逻辑
    }

    /**
     * 隐藏时调用。
     */
    public void onHide() {
        // 子类实现隐藏逻辑
    }

    /**
     * 销毁时调用。
     */
    public void onDestroy() {
        // 子类可在此释放资源
    }
}
