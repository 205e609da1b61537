<html><head><meta charset="utf-8"><title>意见反馈</title></head><body><p>常见问题与反馈</p></body></html>
