<html><head><meta charset="utf-8"><title>支付宝充值</title></head><body>
<p><a href="javascript:qiyue.alipayPay(5)">5元 (500书币)</a></p>
<p><a href="javascript:qiyue.alipayPay(10)">10元 (1000书币)</a></p>
<p><input id="fee" value="20"> <button onclick="qiyue.myIncome(document.getElementById('fee').value)">快捷支付</button></p>
</body></html>
