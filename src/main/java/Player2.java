import app2.ScreenUtil;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 玩家物理与动画状态管理类
 */
class Player2 {
    // 动画帧资源
    private Image[] frames;
    private int areaWidth;
    private int centerX;
    private int baseY;
    private int sideVelocity;   // 横向速度
    private int flapPhase;      // 扇翅阶段
    private int liftPower;      // 当前升力
    public int offsetX;             // X 方向偏移
    private int bounceY;        // Y 方向弹跳偏移
    public int speed;           // 水平移動速度
    /**
     * Read with 16 fraction bits, these are about 0.8, 0.85, 0.9 and 1.0. updateSpeed never
     * selects the last one.
     */
    private static final int[] SPEED_STEPS = {52428, 55705, 58982, 65536};
    private int currentSpeed;   // 当前速度档位
    private int hurtTimer;   // 受伤计时
    public int screenX;             // 绘制屏幕 X
    public int screenY;             // 绘制屏幕 Y
    private int animState; // 动画状态索引
    private boolean pressed; // 按键状态

    // 边界限制
    private int minOffset = -0x5A0000;
    /**
     * With 16 fraction bits the limits are ±90 pixels around centerX.
     */
    private int maxOffset = 0x5A0000;

    public Player2(Image[] frames,  int areaWidth, int baseY) {
        // pressed starts true, so liftPower ramps up from zero until setPressed(false) is called.
        this.pressed         = true;
        this.hurtTimer       = 0;
        this.screenX         = 0;
        this.screenY         = 0;
        this.animState    = 2;      // 默认站立

        this.frames = frames;
        this.areaWidth       = areaWidth;
        this.centerX     = areaWidth >> 1;  // 初始中心 X
        this.baseY     = baseY;
        // 初始化速度档
        this.currentSpeed      = SPEED_STEPS[0];
        this.liftPower  = 0;
        this.flapPhase  = 0;
        this.sideVelocity = 0;
        this.speed = 0;
        this.bounceY = 0;
        this.offsetX = 0;
    }

    // screen
    public void draw(Graphics g) {
        g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        // The BOTTOM | HCENTER anchor makes (screenX, screenY) the bottom-centre point of the
        // frame.
        g.drawImage(frames[animState], screenX, screenY, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public boolean isHurt() {
        return animState == 6;
    }

    public boolean isFlying() {
        return animState == 7;
    }

    /**
     * 根据速度因子更新速度档位
     */
    public void updateSpeed() {
        // speedFactor 0 to 1 selects step 0, 2 to 3 selects step 1, and 4 or more selects step 2.
        if (GameScreen.speedFactor < 2) {
            currentSpeed = SPEED_STEPS[0];
        } else if (GameScreen.speedFactor < 4) {
            currentSpeed = SPEED_STEPS[1];
        } else {
            currentSpeed = SPEED_STEPS[2];
        }
    }

    /**
     * 把横向速度推向中心，hit=true 时减少幅度
     */
    public void pushToCentre(boolean hit) {
        // Without hit the velocity is 49152 >> 1 = 24576; with it, 12288, and liftPower is
        // also cut to a quarter. The sign always pushes offsetX toward half of areaWidth.
        int shift = hit ? 2 : 1;
        if (hit) {
            liftPower >>= shift;
        }
        if (screenX < areaWidth >> 1) {
            sideVelocity = 49152 >> shift;
        } else {
            sideVelocity = -(49152 >> shift);
        }
    }
    public void setPressed(boolean pressed){
        this.pressed = pressed;
    }
    /**
     * 核心更新逻辑，根据输入与状态更新位置、速度与动画
     *
     * @param moveLeft  左移
     * @param moveRight 右移
     * @param flap     扇翅
     * @param hurt     受伤
     * @param delta    时间步
     */
    public void update(boolean moveLeft, boolean moveRight, boolean flap, boolean hurt, int delta) {
        int dt = FixedMath.fromInt(delta);

        // 水平速度积分
        if (!pressed){
            // Releasing drops liftPower to a quarter of the current step on every update.
            this.liftPower = currentSpeed >> 2;
        }
        if (this.liftPower < currentSpeed && pressed) {
            int prev = this.liftPower;
            this.liftPower += FixedMath.mul(16, dt);
            if (this.liftPower > currentSpeed) {
                this.liftPower = currentSpeed;
            }
            // This is trapezoidal integration: the average of the old and new liftPower times dt.
            // The same averaging is used for offsetX and bounceY below.
            this.speed = FixedMath.mul(prev + this.liftPower, dt) >> 1;
        } else {
            this.speed = FixedMath.mul(this.liftPower, dt);
        }

        // 横向速度与加速度处理
        if (moveLeft || moveRight) {
            int prev = sideVelocity;
            int accel = moveRight ? 16 : -16;
            // The velocity is clamped to ±49152 (3 << 14), the same magnitude as pushToCentre's
            // unhalved value.
            sideVelocity += FixedMath.mul(accel, dt);
            // 限幅
            if (sideVelocity < -3 << 14) {
                sideVelocity = -3 << 14;
            } else if (sideVelocity > 3 << 14) {
                sideVelocity = 3 << 14;
            }
            offsetX += FixedMath.mul(prev + sideVelocity, dt) >> 1;
        } else {
            // 无按键时自然衰减
            sideVelocity -= sideVelocity >> 3;
            // Decay removes 1/8 of the velocity per call regardless of delta: 8000 becomes 7000.
            offsetX += FixedMath.mul(sideVelocity, dt);
        }

        // 边界碰撞处理
        if (offsetX < minOffset) {
            offsetX = minOffset;
            // Hitting a limit reverses the velocity and halves it. The arithmetic shift rounds
            // toward negative infinity. While flashTimer is below 1 a quarter of liftPower is
            // lost; otherwise the position is pushed one pixel back inside.
            sideVelocity = -sideVelocity >> 1;
            if (GameScreen.flashTimer < 1) {
                liftPower -= liftPower >> 2;
            } else {
                offsetX += 1 << 16;
            }
        } else if (offsetX > maxOffset) {
            offsetX = maxOffset;
            sideVelocity = -sideVelocity >> 1;
            if (GameScreen.flashTimer < 1) {
                liftPower -= liftPower >> 2;
            } else {
                offsetX -= 1 << 16;
            }
        }

        // 扇翅动画
        if (flapPhase != 0) {
            // While a flap runs, flapPhase falls by 64·dt each update and bounceY integrates it.
            // Once bounceY goes below zero, the pose resets to 2. Until then animState is 7, so
            // isFlying() returns true.
            int prev = flapPhase;
            flapPhase += FixedMath.mul(-64, dt);
            bounceY += FixedMath.mul(prev + flapPhase, dt) >> 1;
            if (bounceY < 0) {
                flapPhase = 0;
                bounceY = 0;
                animState = 2;
            } else {
                animState = 7;
            }
        } else {
            if (flap) {
                flapPhase = 18724;
            } else if (hurt) {
                animState = 6;
                // hurtTimer counts down by raw delta, not fixed point. The pose returns to 2 on
                // the first update after it reaches 0 or less.
                hurtTimer = 1200;
            } else if (animState == 6) {
                if (hurtTimer <= 0){
                    animState = 2;
                }else {
                    hurtTimer -= delta;
                }
            }
        }

        // 更新最终绘制位置
        screenX = centerX + FixedMath.toInt(offsetX);
        // Strong side velocity (beyond ±3072, which is 3 << 10) overrides any pose set above
        // with frame 4 or 0, drawn 4 pixels lower. Beyond ±1536 it selects frame 3 or 1.
        screenY = baseY - FixedMath.toInt(bounceY);
        // 横向动画切换
                if (sideVelocity > 3 << 10) {
                    animState = 4;
                    screenY += 4;
                } else if (sideVelocity < -3 << 10) {
                    animState = 0;
                    screenY += 4;
                } else if (sideVelocity > 3 << 9) {
                    animState = 3;
                } else if (sideVelocity < -3 << 9) {
                    animState = 1;
                }
    }

}
