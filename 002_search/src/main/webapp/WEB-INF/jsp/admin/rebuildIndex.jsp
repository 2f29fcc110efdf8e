<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" session="false" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<html>
<head><title>Rebuild index</title></head>
<body>
<h1>Rebuild index</h1>
<fmt:setLocale value="en"/>
<c:set var="error" value="${requestScope['org.apache.struts.action.EXCEPTION']}"/>
<c:choose>
<c:when test="${not empty error}">
<p id="error" style="color:red"><c:out value="${error.message}"/></p>
<p><a href="<c:url value='/admin/rebuildIndex.do'/>">Back</a></p>
</c:when>
<c:otherwise>
<form method="post" action="<c:url value='/admin/rebuildIndex.do'/>">
  <input type="hidden" name="_action" value="rebuildIndex"/>
  <p>Entity type:
    <label><input type="radio" name="entityType" value="all"/> all</label>
    <c:forEach var="type" items="${formBean.allEntityTypes}">
      <label><input type="radio" name="entityType" value="<c:out value='${type}'/>"/> <c:out value="${type}"/></label>
    </c:forEach>
  </p>
  <p>From date (yyyy-MM-dd [HH:mm[:ss]], empty = all records): <input type="text" name="fromDate"/></p>
  <p>Comments: <input type="text" name="comments" size="60"/></p>
  <p><label><input type="checkbox" name="cancelPreRequest" value="true"/> Cancel previous requests</label>
     <label><input type="checkbox" name="clearDataFirst" value="true"/> Clear data in the index first</label></p>
  <p><input type="submit" value="Rebuild"/> <a href="<c:url value='/admin/rebuildIndex.do'/>">Refresh</a></p>
</form>

<c:forEach var="list" items="pending,finished">
  <h2 id="${list}">${list == 'pending' ? 'Pending requests' : 'Latest 20 finished requests'}</h2>
  <table border="1" cellpadding="3">
    <tr><th>Id</th><th>Entity type</th><th>From date</th><th>Status</th><th>Last entity id</th><th>Comments</th>
        <th>Created</th><th>Updated</th></tr>
    <c:forEach var="req" items="${list == 'pending' ? formBean.pendingReqests : formBean.completedReqests}">
      <tr class="${list}">
        <td>${req.requestId}</td><td><c:out value="${req.entityType}"/></td>
        <td><fmt:formatDate value="${req.startRecUpdTime}" pattern="yyyy-MM-dd HH:mm:ss"/></td>
        <td>${req.completeStatus}</td><td>${req.lastEntityId}</td><td><c:out value="${req.comments}"/></td>
        <td><fmt:formatDate value="${req.createTime}" pattern="yyyy-MM-dd HH:mm:ss"/></td>
        <td><fmt:formatDate value="${req.updateTime}" pattern="yyyy-MM-dd HH:mm:ss"/></td>
      </tr>
    </c:forEach>
  </table>
</c:forEach>
</c:otherwise>
</c:choose>
</body>
</html>
