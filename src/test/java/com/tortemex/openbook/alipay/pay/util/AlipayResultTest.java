/*
 * Unit checks of two pay helpers: BaseHelper parsing the XML order answer into OrderInfo, and
 * ResultChecker's sign check on the pay service's result string.
 */
package com.tortemex.openbook.alipay.pay.util;

import static org.junit.Assert.assertEquals;

import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.entity.OrderInfo;
import java.io.StringReader;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The order answer as AlipayActivity reads it, and the sign check of the secure-pay service's result. */
@RunWith(AppTestRunner.class)
public class AlipayResultTest {

    @Test
    public void theOrderContentKeepsItsAmpersandsOnceTheActivityEscapesThem() {
        String answer = "<order><success>T</success><content>subject=\"书\"&total_fee=\"30\"</content></order>";
        // A bare ampersand makes the XML malformed, so it is escaped first; getContent gives back
        // the unescaped text.
        OrderInfo info = BaseHelper.getOderData(new StringReader(answer.replace("&", "&amp;")));
        assertEquals("T", info.getSuccess());
        assertEquals("subject=\"书\"&total_fee=\"30\"", info.getContent());
    }

    @Test
    public void aSignedResultFailsTheSignCheckAndAnEmptyOneHasNothingToCheck() {
        assertEquals(ResultChecker.RESULT_CHECK_SIGN_FAILED, new ResultChecker(
                "resultStatus={9000};memo={};result={total_fee=\"30\"&sign_type=\"RSA\"&sign=\"abc\"}").checkSign());
        // An empty result{} leaves no sign to check; this is the same string SecurePayService.pay
        // returns here.
        assertEquals(ResultChecker.RESULT_INVALID_PARAM,
                new ResultChecker("resultStatus={6001};memo={支付未完成};result={}").checkSign());
    }
}
