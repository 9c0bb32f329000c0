/*
 * Opens the statistics screen from home and checks its counts of completed orders for today, this
 * month and all time. It also checks the takings total and the two money texts drawn as
 * TextAppearanceSpans in different sizes. It then confirms the refund of order 8 and expects the
 * reopened screen's total to drop by that order's 93.00.
 */
package com.telterel.tongdabusiness.statistics;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.order.activity.OrderDetailActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;

public class StatisticsTest extends AppTest {

    /** Money as drawn: each styled piece with its text size, "￥:14 150:24 .60:14". */
    static String styled(StatisticsActivity a, int id) {
        Spanned s = (Spanned) ((TextView) a.findViewById(id)).getText();
        StringBuilder out = new StringBuilder();
        // Each span gives one "text:size" piece. The yuan sign and the decimals are expected at 14
        // and the whole part at 24, so 150.60 reads "￥:14 150:24 .60:14".
        for (TextAppearanceSpan span : s.getSpans(0, s.length(), TextAppearanceSpan.class)) {
            out.append(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span))).append(':')
                    .append(span.getTextSize()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void takingsAndCompletedOrders() {
        signIn();
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_statistics));
        StatisticsActivity s = next(home, StatisticsActivity.class);
        waitFor(() -> text(s, R.id.tv_history_number).length() > 0);
        // completed orders (state 100) were placed 40, 35, 10, 2 and 0 days ago
        LocalDate today = LocalDate.now();
        // The count is how many of those days fall in the current calendar month of the current
        // year. On the 5th, 0 and 2 days ago count, giving 2; on the 25th, 10 days ago counts as
        // well, giving 3. Today has 1 and the history total has 5.
        long month = IntStream.of(40, 35, 10, 2, 0)
                .filter(d -> today.minusDays(d).getMonth() == today.getMonth()
                        && today.minusDays(d).getYear() == today.getYear()).count();
        assertEquals("销售统计 1 " + month + " 5", text(s, R.id.tv_title) + " " + text(s, R.id.tv_today_number)
                + " " + text(s, R.id.tv_month_number) + " " + text(s, R.id.tv_history_number));
        assertEquals("2337.40元", text(s, R.id.tv_money_sum_all));
        assertEquals("￥:14 150:24 .60:14", styled(s, R.id.tv_deal_money));
        assertEquals("￥:14 73:24 .00:14", styled(s, R.id.tv_undeal_money));

        // the refund of order 8 (93.00) is confirmed: the takings follow
        OrderDetailActivity refund = start(OrderDetailActivity.class, new Intent().putExtra("BillID", "8"));
        waitFor(() -> ((TextView) refund.findViewById(R.id.tv_state)).getText().length() > 0);
        click(refund.findViewById(R.id.tv_send));
        click(dialogSaying("确认退款？").findViewById(R.id.btn_yes));
        waitForToast("退款成功");
        // The home activity from the first step is reused to open a fresh statistics screen, which
        // loads the totals again.
        click(home.findViewById(R.id.ll_statistics));
        StatisticsActivity again = next(home, StatisticsActivity.class);
        // 2337.40 - 93.00 = 2244.40.
        waitFor(() -> text(again, R.id.tv_money_sum_all).equals("2244.40元"));
    }
}
