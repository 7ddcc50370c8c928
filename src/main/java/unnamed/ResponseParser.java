package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Parses a UTF-8 XML response into static fields and per-section lists, then picks the next screen
 * by command and resultCode. State is static and carries over between parses.
 */
public final class ResponseParser {
    public static ResponseParser instance = new ResponseParser();
    private static Hashtable sections;

    public static int resultCode;
    public static String account;
    public static String accountNo;
    public static String balance;
    public static String partnerName;
    public static String items;
    public static String totalPrice;
    public static String channelId;

    public static int command;
    public static int stepCount = 0;

    private String currentTag;
    private Vector currentList;
    private String errorMessage;

    private static boolean skipRequestNumber = false;

    /**
     * reset sets sections to null; parse recreates it before use.
     */
    private ResponseParser() {
        sections = new Hashtable();
    }

    public final void parse(byte[] xmlData) {
        try {
            XmlParser xmlParser = new XmlParser();
            if (sections == null) {
                sections = new Hashtable();
            }
            // Restarted per parse so Step sections are numbered ST1, ST2, … from each response's
            // first Step.
            ResponseParser.stepCount = 0;
            ProgressScreenController.retryCount = 0;
            String xmlStr = new String(xmlData, "UTF-8");
            // A failed parseChars becomes an exception; every Throwable, checked or not, is
            // rethrown unchanged through sneakyThrow.
            if (xmlParser.parseChars(xmlStr.toCharArray(), xmlStr.length())) {
                currentList = new Vector();
                parseNode(xmlParser.root);

                // resultCode comes from the Code tag; a response without Code keeps the previous
                // value, 0 after reset.
                if (resultCode == 0) {
                    switch (command) {
                        case 10:
                            ProgressScreenController.showPaymentConfirm();
                            break;
                        case 11:
                            resultCode = 111111;
                            showResult(resultCode);
                            break;
                        case 20:
                            resultCode = 9999;
                            showResult(resultCode);
                            break;
                        case 21:
                        case 22:
                            PaymentTask.saveSession();
                            ProgressScreenController.showBindConfirm(getMessage(resultCode));
                            break;
                        case 30:
                            ProgressScreenController.retryCount = 1;
                            ProgressScreenController.showStoreList("1");
                            break;
                        case 31:
                            showResult(resultCode);
                            break;
                    }
                } else {
                    switch (resultCode) {
                        case 210:
                            // For command 21, code 210 resends while the decremented
                            // PaymentTask.status stays above zero; skipRequestNumber stops the
                            // resent response's RequestNumber from resetting that counter.
                            if (command == 21 && --PaymentTask.status > 0) {
                                ResponseParser.skipRequestNumber = true;
                                PaymentTask.scheduleSend();
                            } else {
                                ResponseParser.skipRequestNumber = false;
                                showResult(resultCode);
                            }
                            break;
                        case -1:
                        case 40:
                        case 41:
                        case 111:
                        case 131:
                        case 230:
                        case 310:
                        case 320:
                        case 350:
                            showResult(resultCode);
                            break;
                        case 42:
                            ProgressScreenController.navigate(20);
                            break;
                        case 110:
                            resultCode = 9999;
                            showResult(resultCode);
                            break;
                        case 220:
                            PaymentTask.saveSession();
                            ProgressScreenController.showRetryScreen();
                            break;
                        case 120:
                            // The message goes to index 0 and the prompt to index 1, ahead of the
                            // options already collected.
                            currentList.insertElementAt(new TextItem(3, getMessage(resultCode)), 0);
                            currentList.insertElementAt(new TextItem(1, "请选择充值方式："), 1);

                            ProgressScreenController.showConfirm(currentList);
                    }
                }
                return;
            } else {
                throw new Exception("parseException");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void parseNode(XmlNode node) {

        currentTag = node.tagName;
        String tagName = currentTag;

        // A tag such as "RP10" sets command 10 and registers the current list under "10". Tag
        // names must have at least two characters or substring throws and the parse aborts.
        if ("RP".equals(tagName.substring(0, 2))) {
            String currentTagCode = tagName.substring(2);

            command = Integer.parseInt(currentTagCode);

            // Command 30 never registers its list under its code.
            if (command != 30) {
                sections.put(currentTagCode, currentList);
            }
        } else if ("Channel".equals(tagName)) {
            if (command == 10) {
                // Seq is parsed but its value is dropped; a non-numeric Seq still throws.
                Integer.parseInt(node.getAttribute("Seq").value);
                String id = node.getAttribute("Id").value;

                String name = node.getAttribute("Name").value;
                addChannel(new LabeledText(id, name));
            } else {
                channelId = node.getAttribute("Id").value;
            }

        } else if ("Step".equals(tagName)) {
            currentList = new Vector();
            // Each Step starts a fresh list, so later Para options go into that step's section.
            String currentStepCode = "ST" + ++stepCount;
            sections.put(currentStepCode, currentList);
        } else if ("Para".equals(tagName)) {
            String[] groupedValues = null;
            String type = node.getAttribute("Type").value;

            // Characters from index 5 on are split on "|"; e.g. a tail of "a|b" gives the choices
            // {"a","b"}.
            if (type.indexOf("List") >= 0) {
                groupedValues = split(type.substring(5), "|");
                type = "List";
            }

            int seq = Integer.parseInt(node.getAttribute("Seq").value);
            String paramId = node.getAttribute("Id").value;

            String paramName = node.getAttribute("Name").value;

            addChannel(new OptionItem(seq, paramId, paramName, "", type, groupedValues));
        }

        String text = node.text;

        // Text is matched against this node's tag; children are visited afterwards, depth first in
        // document order.
        if ("Code".equals(currentTag)) {
            if (text != null && !"".equals(text)) {
                resultCode = Integer.parseInt(text);
            } else {
                // An empty or missing Code maps to -1, which shows the fixed order or system error
                // text.
                resultCode = -1;
            }
        } else if ("Emsg".equals(currentTag)) {
            errorMessage = text;
        } else if ("SPcode".equals(currentTag)) {
            PaymentTask.smsNumber = text;
        } else if ("RegId".equals(currentTag) || "NewRegid".equals(currentTag)) {
            // An empty RegId or NewRegid keeps the previous regId.
            if (text != null && !"".equals(text)) {
                PaymentTask.regId = text;
            }
        } else if ("RequestNumber".equals(currentTag)) {
            if (!skipRequestNumber) {
                PaymentTask.status = Integer.parseInt(text);
            }
        } else if ("RequestTime".equals(currentTag)) {
            PaymentTask.waitTime = Integer.parseInt(text);
        } else if ("Mobile".equals(currentTag)) {
            PaymentTask.timestamp = text;
        } else if ("Account".equals(currentTag)) {
            account = text;
        } else if ("Items".equals(currentTag)) {
            items = text;
        } else if ("TotalPric".equals(currentTag)) {
            totalPrice = text;
        } else if ("Crypto".equals(currentTag)) {
            if (text != null && !"".equals(text)) {
                // Non-empty Crypto is stored with the "0&" prefix.
                PaymentTask.pendingResult = "0&" + text;
            }
        } else if ("OrderInfo".equals(currentTag)) {
        } else if ("PartnerName".equals(currentTag)) {
            partnerName = text;
        } else if ("Balance".equals(currentTag)) {
            balance = text;
        } else if ("DepositReType".equals(currentTag)) {
        } else if ("AccountNo".equals(currentTag)) {
            accountNo = text;
        }
        currentTag = null;

        Vector childNodes = node.children;
        if (childNodes != null && childNodes.size() > 0) {
            int count = childNodes.size();
            for (int i = 0; i < count; i++) {
                XmlNode child = (XmlNode) childNodes.elementAt(i);
                parseNode(child);
            }
        }
    }

    /**
     * After reset, getSection throws until the next parse recreates sections.
     */
    public static void reset() {
        sections = null;
        resultCode = 0;
    }

    public static Vector getSection(String code) {
        return (Vector) sections.get(code);
    }

    private void addChannel(LabeledText option) {
        currentList.addElement(option);
    }

    /**
     * 9999 and -1 use fixed texts; any other code shows the last Emsg, which is null if no
     * response has carried one.
     */
    private String getMessage(int code) {
        switch (code) {
            case 9999:
                return "您将使用支付宝提供的手机支付服务\r\n点击“确定”发送支付宝注册短信\r\n本次短信不收取信息费";
            case -1:
                return "订单或系统错误";
            default:
                return errorMessage;
        }
    }

    private void showResult(int code) {
        TextItem text = new TextItem(3, getMessage(code));
        currentList.addElement(text);

        String cancelText = null;

        // Only codes 111, 220 and 9999 get a cancel option; the others pass null.
        if (code == 111 || code == 220 || code == 9999) {
            cancelText = "取消";
        }

        ProgressScreenController.stopWaiting();
        ProgressScreenController.showListDialog(cancelText, currentList);
    }

    // 适用于解析简单数据，不检查非法输入
    private static String[] split(String str, String separator) {
        // Consecutive separators give empty items, and a trailing separator adds none; e.g.
        // "a||b|" gives {"a","","b"}.
        Vector items = new Vector();
        int i = 0;
        int j = 0;

        while ((i = str.indexOf(separator, j)) >= 0) {
            items.addElement(str.substring(j, i));
            j = i + separator.length();
        }

        if (j < str.length()) {
            items.addElement(str.substring(j));
        }

        String[] retVal = new String[items.size()];
        items.copyInto(retVal);
        return retVal;
    }

    // 不声明受检异常而直接抛出原异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape without a throws clause; the return
        // type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
