/*
 * Draws three coin bitmaps falling onto the indicator image inside this layout, each moved by its
 * own Scroller. startCoinFlash finds the child with id indicator and creates the coins. onDraw
 * paints every coin whose scroll is still running and restarts finished ones, and its trailing
 * invalidate keeps frames coming until stop clears the array. Coin positions come from the
 * indicator's laid-out bounds, so the indicator must already be laid out when the coins start.
 */
package com.dorlaza.wecats.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dorlaza.wecats.R;

import java.util.Random;

public class CPRefreshPigView extends LinearLayout {

    Coin[] coins;

    Paint paint = new Paint();

    int y;

    ImageView refreshIndicator;

    public class Coin {
        public Scroller position;
        Random random = new Random();
        int width;
        int height;

        public Coin(Context context) {
            position = new Scroller(context, new AccelerateInterpolator());
            init(true);
        }

        /**
         * Restarts a fall. x starts at the indicator's centre shifted by -1, 0 or +1 coin widths
         * and always ends at the centre: with left 100, right 160 and a 20 px coin, x starts at
         * 110, 130 or 150 and ends at 130. y ends at 29 dp. The first start begins at a random y
         * in the top half and later restarts begin at 0. Each fall lasts 200, 400, 600, 800 or
         * 1000 ms.
         */
        public void init(boolean rand) {
            width = getContext().getResources().getDrawable(R.drawable.cp_refresh_pig).getMinimumWidth();
            height = (int) (29 * getContext().getResources().getDisplayMetrics().density);
            int space = bitmapCoin.getWidth();
            int startX = (refreshIndicator.getLeft() + refreshIndicator.getRight()) / 2 + (random.nextInt(3) - 1) * space;
            int startY = 0;
            if (rand) {
                startY = random.nextInt(height / 2);
            }
            int endX = (refreshIndicator.getLeft() + refreshIndicator.getRight()) / 2;
            int endY = height;
            int duration = random.nextInt(5) + 1;
            position.startScroll(startX, startY, endX - startX, endY - startY, duration * 200);
        }
    }

    public CPRefreshPigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        bitmapCoin = ((BitmapDrawable) getResources().getDrawable(R.drawable.cp_refresh_coin)).getBitmap();
    }

    public void startCoinFlash() {
        if (refreshIndicator == null) {
            refreshIndicator = (ImageView) findViewById(R.id.indicator);
        }
        coins = new Coin[3];
        for (int i = 0; i < coins.length; i++) {
            coins[i] = new Coin(getContext());
        }
        invalidate();
    }

    public void stop() {
        coins = null;
        invalidate();
    }

    Bitmap bitmapCoin;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (coins != null) {
            for (Coin c : coins) {

                if (c.position.computeScrollOffset()) {
                    canvas.drawBitmap(bitmapCoin, c.position.getCurrX(), c.position.getCurrY(),
                            null);
                } else {

                    c.init(false);

                }
            }
            invalidate();
        }
    }

}
