package unnamed

/**
 * 文件传输监听器基类
 */
interface FileTransferListener {
  /**
   * 开始发送文件
   */
  fun onStart()

  /**
   * 发送进度
   */
  fun onProgress(total: Long, current: Long)

  /**
   * 发送成功
   */
  fun onSuccess(path: String?)

  /**
   * 发生错误
   * @param error ErrorInfo?
   */
  fun onError(error: ErrorInfo?)

  /**
   * 更新写入速率
   * @param writeRate Long 写入速率，每秒写入的字节数
   * @param totalLength Long 总长度
   * @param residueContentLength Long 剩余内容长度
   */
  fun onRateUpdate(writeRate: Long, totalLength: Long, residueContentLength: Long)

  /**
   * 回调实时数据
   */
  fun onRealtimeDataUpdate(data: ByteArray?, position: Long, isEnd: Boolean)
}
