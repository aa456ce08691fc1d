// Stand-in for the host platform's IFormView (kd.bos): an open form as its plugins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    /** The view that opened this one; null at the top. */
    IFormView getParentView();

    /** An open view by page id. */
    IFormView getViewNoPlugin(String pageId);

    /** The control of a key (case-insensitive), or null when the form has none. */
    <T> T getControl(String key);

    String getEntityId();

    String getPageId();

    <T> T getService(Class<T> type);

    OperationResult invokeOperation(String operationKey);

    OperationResult invokeOperation(String operationKey, OperateOption option);

    void showForm(FormShowParameter parameter);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showTipNotification(String message);

    void showOperationResult(OperationResult result);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void updateControlMetadata(String key, Map<String, Object> control);

    void updateView();

    void updateView(String key);

    void setStatus(OperationStatus status);

    void sendFormAction(IFormView view);

    void returnDataToParent(Object data);

    void close();
}
