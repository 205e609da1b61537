<html><head><meta charset="utf-8"></head><body><p>请先登录移动阅读账号</p></body></html>
