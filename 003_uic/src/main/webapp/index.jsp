<% response.sendRedirect(request.getContextPath() + "/pages/webtool/listPages.faces"); %>
